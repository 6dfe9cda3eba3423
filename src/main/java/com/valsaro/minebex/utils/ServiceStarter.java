package com.valsaro.minebex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's background services without letting a refusal by the system crash the
 * caller.
 */
public class ServiceStarter {

    /**
     * Starts the service; false when no service answers the intent or the system refuses (for
     * example a background start on Android 8 and later).
     */
    public static boolean startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            ComponentName name = context.startService(intent);
            if (name == null) {
                Logger.warn("ServiceStarter", "no service for " + intent);
                return false;
            }
            return true;
        } catch (IllegalStateException | SecurityException e) {
            Logger.warn("ServiceStarter", "cannot start " + intent + ": " + e.getMessage());
            return false;
        }
    }
}
