package com.valsaro.minebex.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's own storage folders.
 */
public class StorageUtils {

    /**
     * The folder name under the app's external files folder, or under its internal files folder
     * when there is no external storage; created when missing.
     */
    public static File getStorageDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }
}
