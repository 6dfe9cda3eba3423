package com.calnerex.beidai.util;

import android.os.Build;

/**
 * What the running system lets the app's screens do.
 */
public class AppConfig {

    /**
     * Whether pages can draw under a see-through status bar: Android 4.4 (API 19) and later.
     */
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
