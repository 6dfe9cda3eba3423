package com.valsaro.minebex.utils;

import android.app.Activity;

import com.valsaro.minebex.AppContextHolder;

/**
 * The app's stack of open screens.
 */
public class ActivityStackUtils {

    /**
     * Closes the screen on top.
     */
    public static void popActivity() {
        Activity top = AppContextHolder.getCurrentActivity();
        if (top != null) {
            top.finish();
        }
    }
}
