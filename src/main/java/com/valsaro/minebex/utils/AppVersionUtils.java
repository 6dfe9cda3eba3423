package com.valsaro.minebex.utils;

import com.valsaro.minebex.MinebexApp;

/**
 * The running app's version.
 */
public class AppVersionUtils {

    /**
     * The version name from the package, e.g. "4.2.0"; "unknown" before the app has started.
     */
    public static String getVersionName() {
        return DeviceUtils.getVersionName(MinebexApp.getApplication());
    }
}
