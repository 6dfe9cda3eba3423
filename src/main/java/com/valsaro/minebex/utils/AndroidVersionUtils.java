package com.valsaro.minebex.utils;

import android.content.Context;

/**
 * The Android version the app is built for.
 */
public final class AndroidVersionUtils {

    /** The app's target SDK version (the manifest's targetSdkVersion). */
    public static int getSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
