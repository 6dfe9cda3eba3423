// Stand-in for the Tencent MTA statistics SDK (not served by any Maven registry): keeps the
// install channel and the debug switch that the app sets.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    private static volatile String sInstallChannel;
    private static volatile boolean sDebugEnable;

    public static void setInstallChannel(String channel) {
        sInstallChannel = channel;
        StatService.saveChannel(channel);
    }

    /**
     * The channel set in this process, else the one saved by an earlier start.
     */
    public static String getInstallChannel(Context context) {
        String channel = sInstallChannel;
        if (channel == null && context != null) {
            channel = StatService.loadChannel(context);
        }
        return channel;
    }

    public static void setDebugEnable(boolean debug) {
        sDebugEnable = debug;
    }

    public static boolean isDebugEnable() {
        return sDebugEnable;
    }
}
