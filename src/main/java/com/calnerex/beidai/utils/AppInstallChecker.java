/*
 * Asks PackageManager for the package's info: finding it means the app is installed, and
 * NameNotFoundException means it is not. A null context or an empty package name returns false
 * without asking.
 */
package com.calnerex.beidai.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether an app is installed on this device.
 */
public class AppInstallChecker {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
