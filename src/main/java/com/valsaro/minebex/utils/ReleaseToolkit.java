package com.valsaro.minebex.utils;

import android.os.StrictMode;

/**
 * Release build set-up, run at start when not Logger.isDebug: no StrictMode checks stay on.
 */
public class ReleaseToolkit {

    private static final ReleaseToolkit sInstance = new ReleaseToolkit();

    private boolean mInitialized;

    private ReleaseToolkit() {
    }

    public static ReleaseToolkit getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }
}
