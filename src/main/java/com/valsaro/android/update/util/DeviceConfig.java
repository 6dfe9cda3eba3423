package com.valsaro.android.update.util;

/**
 * The device facts an update check reports: the install channel and the device id.
 */
public class DeviceConfig {

    private static volatile String sChannel;
    private static volatile String sUdid;

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static void setUdid(String udid) {
        sUdid = udid;
    }

    public static String getUdid() {
        return sUdid;
    }
}
