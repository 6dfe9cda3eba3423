package com.minebex.log.appender;

import android.util.Log;

/**
 * Writes each record to logcat at its level (track as info).
 */
public class ConsoleAppender implements Appender {

    @Override
    public void append(int logLevel, String tag, String msg) {
        Log.println(logLevel == 4 || logLevel == 3 ? Log.INFO : logLevel == 2 ? Log.DEBUG : Math.max(Log.VERBOSE, Math.min(Log.ASSERT, logLevel)), tag, msg);
    }
}
