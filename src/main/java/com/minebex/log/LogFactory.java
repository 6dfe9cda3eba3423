package com.minebex.log;

import android.util.Log;

/**
 * Tagged debug loggers (request timing and the like), written to logcat.
 */
public final class LogFactory {

    private LogFactory() {
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag == null ? "" : tag);
    }

    public static final class Logger {

        private final String mTag;

        Logger(String tag) {
            mTag = tag;
        }

        public void log(String msg) {
            Log.d(mTag, String.valueOf(msg));
        }

        public void info(String msg) {
            Log.i(mTag, String.valueOf(msg));
        }

        public void warn(String msg) {
            Log.w(mTag, String.valueOf(msg));
        }

        /** A line kept for tracing what a page did. */
        public void track(String msg) {
            Log.i(mTag, "[track] " + msg);
        }
    }
}
