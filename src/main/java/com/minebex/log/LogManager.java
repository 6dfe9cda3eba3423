package com.minebex.log;

import android.util.Log;

/**
 * Tagged loggers for monitoring output (network, crash...), written to logcat.
 */
public final class LogManager {

    private LogManager() {
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag == null ? "" : tag);
    }

    public static final class Logger {

        private final String mTag;

        Logger(String tag) {
            mTag = tag;
        }

        public void info(String msg) {
            Log.i(mTag, String.valueOf(msg));
        }

        public void error(String msg) {
            Log.e(mTag, String.valueOf(msg));
        }

        public void e(String msg) {
            Log.e(mTag, String.valueOf(msg));
        }
    }
}
