package com.valsaro.minebex.io;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * File streams.
 */
public class StreamUtils {

    /**
     * The file at path opened for reading, or null when it cannot be opened.
     */
    public static FileInputStream openInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }
}
