// Stand-in for the Tencent MTA statistics SDK (not served by any Maven registry). The MTA service
// cannot be reached, so starting it only checks the arguments and records the app key, SDK
// version and start time locally (SharedPreferences "mta_stat"); nothing is sent.
package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class StatService {

    private static final String TAG = "MtaStat";
    private static final String PREFS = "mta_stat";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_FIRST_START = "first_start";
    private static final String KEY_LAST_START = "last_start";
    private static final String KEY_CHANNEL = "install_channel";

    private static volatile Context sContext;

    public static boolean startStatService(Context context, String appKey, String requiredSdkVersion)
            throws MtaSDkException {
        if (context == null) {
            throw new MtaSDkException("context is null");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new MtaSDkException("appkey is empty");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sContext = app;
        long now = System.currentTimeMillis();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit()
                .putString(KEY_APP_KEY, appKey)
                .putString(KEY_SDK_VERSION, requiredSdkVersion)
                .putLong(KEY_LAST_START, now);
        if (!prefs.contains(KEY_FIRST_START)) {
            editor.putLong(KEY_FIRST_START, now);
        }
        editor.apply();
        if (StatConfig.isDebugEnable()) {
            Log.d(TAG, "stat service started locally, appkey " + appKey + ", sdk " + requiredSdkVersion);
        }
        return true;
    }

    static void saveChannel(String channel) {
        Context context = sContext;
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_CHANNEL, channel).apply();
        }
    }

    static String loadChannel(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CHANNEL, null);
    }
}
