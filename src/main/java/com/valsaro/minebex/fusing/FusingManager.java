package com.valsaro.minebex.fusing;

import com.minebex.log.LogManager;

/**
 * The fuse that FusingService starts: nothing of this version says what it cuts off, so a start
 * is only counted and written to the monitoring log.
 */
public class FusingManager {

    private static int sStarts;

    public static synchronized void start() {
        sStarts++;
        LogManager.getLogger("FusingManager").info("fusing started, start " + sStarts);
    }
}
