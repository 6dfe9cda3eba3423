package com.valsaro.minebex.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens for a result, unless nothing can handle the intent.
 */
public class ActivityLauncher {

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        PageNavigator.startActivityForResultSafely(activity, intent, requestCode);
    }
}
