package com.valsaro.minebex.storage;

import android.os.Environment;

/**
 * Whether files can be kept on the shared storage.
 */
public class StreamUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
