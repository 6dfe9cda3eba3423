package com.valsaro.minebex.utils;

/**
 * The time countdowns run against. The app keeps no offset to the server's clock, so it is the
 * device's.
 */
public class ServerTimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
