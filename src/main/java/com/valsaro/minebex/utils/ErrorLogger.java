package com.valsaro.minebex.utils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Records exceptions that the app caught and went on from: written to the log and handed to the
 * crash service (which keeps them only where it was started, see MinebexApp.initCrashReport).
 */
public class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void log(Throwable t) {
        if (t == null) {
            return;
        }
        Logger.error(TAG, t);
        try {
            CrashReport.postCatchedException(t);
        } catch (Throwable ignored) {
            // the crash service is not running in this process
        }
    }

    public static void logException(Throwable t) {
        log(t);
    }
}
