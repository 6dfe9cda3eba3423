package com.valsaro.minebex.utils;

/**
 * Back on a screen that handles the key itself: the screen on top closes.
 */
public class BackKeyHandler {

    public static void handle() {
        ActivityStackUtils.popActivity();
    }
}
