package com.valsaro.minebex.io;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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

    /**
     * The stream's text in the charset; the stream is closed after when close.
     */
    public static String readString(InputStream in, String charset, boolean close) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            if (close) {
                in.close();
            }
        }
    }
}
