/*
 * Writes each log line to Mars xlog at info level, whatever its logLevel, but only while testMode
 * is on and xlog has opened.
 */
package com.valsaro.minebex.monitor.appender;

import com.minebex.log.appender.Appender;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.monitor.XLogFacade;
import com.tencent.mars.xlog.Log;

/**
 * 利用Mars xlog
 */
public class MarsXlogAppender implements Appender {

    @Override
    public void append(int logLevel, String tag, String msg) {
        if (AppConstants.testMode && XLogFacade.isXlogOpen()) {
            Log.i(tag, msg);
        }
    }
}
