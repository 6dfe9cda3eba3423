package com.minebex.log;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Tagged loggers for monitoring output (network, crash...), written to logcat.
 */
public final class LogManager {

    private static final ConcurrentMap<String, Logger> sLoggers = new ConcurrentHashMap<>();

    private LogManager() {
    }

    public static Logger getLogger(String tag) {
        String key = tag == null ? "" : tag;
        Logger logger = sLoggers.get(key);
        if (logger == null) {
            Logger created = new Logger(key);
            logger = sLoggers.putIfAbsent(key, created);
            if (logger == null) {
                logger = created;
            }
        }
        return logger;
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
