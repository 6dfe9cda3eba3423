package com.valsaro.android.uranus;

/**
 * Push settings: with debug, the providers log what their SDK throws.
 */
public class UranusConfig {
    public static boolean debug;
}
