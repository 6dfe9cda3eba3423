// Stand-in for Xiaomi's MiPush client (a vendor jar, not served by Maven Central; the MiPush
// service cannot be had here): keeps the app id, the pause switch and the alias the app sets;
// gives no registration id of its own (one comes only through PushMessageReceiver, from a test).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static String appId;
    private static boolean paused;
    private static String alias;

    public static synchronized void registerPush(Context context, String id, String key) {
        appId = id;
    }

    public static synchronized void pausePush(Context context, String category) {
        paused = true;
    }

    public static synchronized void resumePush(Context context, String category) {
        paused = false;
    }

    public static String getRegId(Context context) {
        return null;
    }

    public static synchronized void setAlias(Context context, String name, String category) {
        alias = name;
    }

    public static synchronized void unsetAlias(Context context, String name, String category) {
        if (name != null && name.equals(alias)) {
            alias = null;
        }
    }
}
