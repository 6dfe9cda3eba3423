package com.valsaro.android.uranus;

import android.content.Context;

import com.valsaro.minebex.utils.Logger;

/**
 * Stand-in for the push SDK's controls: no push provider can be had in this build, so starting,
 * stopping, aliases and the account are only kept here (and logged); no provider ever gives a
 * token, so getToken answers null.
 */
public class PushManager {

    private static final String TAG = "UranusPush";

    private static boolean sStarted;
    private static String sAlias;
    private static String sAccount;

    public static synchronized void startPush(Context context) {
        sStarted = true;
        Logger.log(TAG, "push started (no provider in this build)");
    }

    public static synchronized void stopPush(Context context) {
        sStarted = false;
        Logger.log(TAG, "push stopped");
    }


    /**
     * The device's push token; null, as no provider registered the device.
     */
    public static String getToken(Context context) {
        return null;
    }

    /**
     * The provider type chosen at start (see UranusManager.init).
     */
    public static int getPushType() {
        return UranusManager.getType();
    }

    public static void switchPushType(Context context, int type) {
        UranusManager.init(context, type);
    }

    public static synchronized void bindAlias(Context context, String alias) {
        sAlias = alias;
        Logger.log(TAG, "alias bound: " + alias);
    }

    public static synchronized void unbindAlias(Context context, String alias) {
        if (alias == null || alias.equals(sAlias)) {
            sAlias = null;
        }
        Logger.log(TAG, "alias unbound: " + alias);
    }


    public static synchronized void setAccount(Context context, String account) {
        sAccount = account;
        Logger.log(TAG, "account set: " + account);
    }

}
