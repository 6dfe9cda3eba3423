package com.valsaro.minebex.storage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Opens a file the app keeps (an offline copy of a page or bundle).
 */
public class LocalFileOpener {

    public static FileInputStream openFile(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }
}
