package com.valsaro.minebex.utils;

import android.os.SystemClock;

/**
 * Guards buttons against double taps.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /**
     * True when this tap comes within half a second of the last one that counted.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
