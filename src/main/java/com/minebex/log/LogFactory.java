package com.minebex.log;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Tagged debug loggers (request timing and the like), written to logcat.
 */
public final class LogFactory {

    private static final ConcurrentMap<String, Logger> sLoggers = new ConcurrentHashMap<>();

    private LogFactory() {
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

        public void log(String msg) {
            Log.d(mTag, String.valueOf(msg));
        }
    }
}
