package com.valsaro.minebex.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's log and its run-time switches (debug, beta environment, API host...). Debug, info and
 * plain log lines are written only while isDebug is on; warnings and errors always are.
 */
public class Logger {

    /** Debug build: set by AppInitializer from DeviceUtils.isDebug(). */
    public static boolean isDebug = false;
    public static boolean DEBUG = false;

    /** The beta environment number sent as the HX-BETA cookie; empty outside a beta run. */
    public static String betaEnv = "";
    public static boolean isTestEnv = false;

    /**
     * Host (host or host:port) that every API request is sent to instead of its own; empty keeps
     * the real host. Read from the system property "api.host", so a run or a test can point the
     * app at a local stand-in server.
     */
    public static String targetHost = System.getProperty("api.host", "");

    // switches of the debug settings, read from the preferences in a debug build
    public static boolean hxbeta = false;
    public static String hxbetaNum = "";
    public static boolean phpDebug = false;
    public static String devIp = "";
    public static boolean dnsDebug = false;
    public static boolean http2 = false;
    public static boolean imDebug = false;
    public static boolean configDebug = false;
    public static boolean useInternalLogServer = false;

    private static String sAppTag;

    /**
     * Gives every line one common tag (the caller's tag then leads the message), so the whole app
     * log can be filtered by it.
     */
    public static void init(String appTag) {
        sAppTag = appTag;
    }

    private static boolean verbose() {
        return isDebug || DEBUG;
    }

    private static void write(int priority, String tag, String msg) {
        String text = msg == null ? "null" : msg;
        if (TextUtils.isEmpty(sAppTag)) {
            Log.println(priority, TextUtils.isEmpty(tag) ? "Minebex" : tag, text);
        } else {
            Log.println(priority, sAppTag, TextUtils.isEmpty(tag) ? text : "[" + tag + "] " + text);
        }
    }

    public static void log(String tag, String msg) {
        if (verbose()) {
            write(Log.DEBUG, tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (verbose()) {
            write(Log.DEBUG, tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (verbose()) {
            write(Log.INFO, tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Throwable t) {
        write(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logException(String tag, Throwable t) {
        error(tag, t);
    }
}
