package com.valsaro.android.uranus;

import android.content.Context;

import com.valsaro.minebex.utils.Logger;

/**
 * The push controls: starting, stopping, the token and aliases go to the provider in force (see
 * UranusManager); the account is only kept here (and logged).
 */
public class PushManager {

    private static final String TAG = "UranusPush";

    private static boolean sStarted;
    private static String sAlias;
    private static String sAccount;

    public static synchronized void startPush(Context context) {
        sStarted = true;
        PushCenter.PushProvider provider = UranusManager.getProvider();
        if (provider != null) {
            provider.turnOn(context);
        }
        Logger.log(TAG, "push started");
    }

    public static synchronized void stopPush(Context context) {
        sStarted = false;
        PushCenter.PushProvider provider = UranusManager.getProvider();
        if (provider != null) {
            provider.turnOff(context);
        }
        Logger.log(TAG, "push stopped");
    }


    /**
     * The device's push token, as the provider in force has it (null if it has none).
     */
    public static String getToken(Context context) {
        PushCenter.PushProvider provider = UranusManager.getProvider();
        return provider == null ? null : provider.getToken(context);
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
        PushCenter.PushProvider provider = UranusManager.getProvider();
        if (provider != null) {
            provider.bindAlias(context, alias);
        }
        Logger.log(TAG, "alias bound: " + alias);
    }

    public static synchronized void unbindAlias(Context context, String alias) {
        if (alias == null || alias.equals(sAlias)) {
            sAlias = null;
        }
        PushCenter.PushProvider provider = UranusManager.getProvider();
        if (provider != null) {
            provider.unbindAlias(context, alias);
        }
        Logger.log(TAG, "alias unbound: " + alias);
    }


    public static synchronized void setAccount(Context context, String account) {
        sAccount = account;
        Logger.log(TAG, "account set: " + account);
    }

}
