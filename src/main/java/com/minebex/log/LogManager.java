package com.minebex.log;

import android.util.Log;

import com.minebex.log.appender.Appender;

/**
 * Tagged loggers for monitoring output (network, crash...). Until init they write to logcat; after
 * it, each record of the configured level or above goes to every appender given to init (levels:
 * 3 info, 6 error).
 */
public final class LogManager {

    private static volatile LogConfig sConfig;
    private static volatile Appender[] sAppenders;

    private LogManager() {
    }

    /**
     * Sets the level and the appenders; a later call replaces both.
     */
    public static void init(LogConfig config, Appender... appenders) {
        sConfig = config;
        sAppenders = appenders == null ? new Appender[0] : appenders.clone();
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag == null ? "" : tag);
    }

    static void append(int level, String tag, String msg) {
        Appender[] appenders = sAppenders;
        if (appenders == null) {
            Log.println(level == 6 ? Log.ERROR : Log.INFO, tag, msg);
            return;
        }
        if (level < sConfig.getLevel()) {
            return;
        }
        for (Appender appender : appenders) {
            appender.append(level, tag, msg);
        }
    }

    public static final class Logger {

        private final String mTag;

        Logger(String tag) {
            mTag = tag;
        }

        public void info(String msg) {
            append(3, mTag, String.valueOf(msg));
        }

        public void error(String msg) {
            append(6, mTag, String.valueOf(msg));
        }

        public void e(String msg) {
            append(6, mTag, String.valueOf(msg));
        }
    }
}
