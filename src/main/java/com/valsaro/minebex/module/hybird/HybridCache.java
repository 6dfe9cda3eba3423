package com.valsaro.minebex.module.hybird;

import com.valsaro.minebex.MinebexApp;

import java.io.File;

/**
 * The web pages' files the app keeps on the device (folder "hybrid" in its cache).
 */
public class HybridCache {

    private static File dir() {
        return new File(MinebexApp.getApplication().getCacheDir(), "hybrid");
    }

    /**
     * Deletes every cached web file (off the main thread: the settings screen's cache cleaning).
     */
    public static void clear() {
        delete(dir());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
