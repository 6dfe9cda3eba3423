package com.valsaro.minebex.utils;

import android.os.StrictMode;

/**
 * Debug build aids, set up at start when Logger.isDebug: StrictMode reports slow work on the main
 * thread and leaked resources to the log.
 */
public class DebugToolkit {

    private static final DebugToolkit sInstance = new DebugToolkit();

    private boolean mInitialized;

    private DebugToolkit() {
    }

    public static DebugToolkit getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build());
    }
}
