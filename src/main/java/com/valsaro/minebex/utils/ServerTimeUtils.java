package com.valsaro.minebex.utils;

/**
 * The time countdowns run against. The app keeps no offset to the server's clock, so it is the
 * device's.
 */
public class ServerTimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The server's time in seconds at the device time given in milliseconds (0: now). */
    public static long getServerTime(long deviceMillis) {
        return (deviceMillis > 0 ? deviceMillis : currentTimeMillis()) / 1000;
    }
}
