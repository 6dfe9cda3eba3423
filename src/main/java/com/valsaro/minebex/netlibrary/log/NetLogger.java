package com.valsaro.minebex.netlibrary.log;

import com.minebex.log.LogManager;

/**
 * The network library's log: its lines go to the monitoring log (LogManager) under their tag.
 */
public class NetLogger {

    private static final NetLogger sInstance = new NetLogger();

    public static NetLogger getInstance() {
        return sInstance;
    }

    public void log(String tag, String msg) {
        LogManager.getLogger(tag).info(msg);
    }
}
