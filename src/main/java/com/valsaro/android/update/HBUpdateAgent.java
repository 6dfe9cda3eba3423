package com.valsaro.android.update;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks for a newer version of the app. The code names no API method for the check, so there
 * is no update source here: every check reports STATUS_NO_UPDATE to the listener.
 */
public class HBUpdateAgent {

    /**
     * An update is available (the response says which).
     */
    public static final int STATUS_UPDATE = 0;
    /**
     * No newer version.
     */
    public static final int STATUS_NO_UPDATE = 1;

    private static final HBUpdateAgent sInstance = new HBUpdateAgent();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Application mApplication;
    private UpdateListener mListener;

    private HBUpdateAgent() {
    }

    public static void init(Application application) {
        sInstance.mApplication = application;
    }

    public static HBUpdateAgent getInstance() {
        return sInstance;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setUpdateListener(UpdateListener listener) {
        mListener = listener;
    }

    /**
     * Checks for an update; the listener hears the outcome on the main thread.
     */
    public void update() {
        final UpdateListener listener = mListener;
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    /**
     * Checks even if the user skipped the version before; the same outcome as update() here.
     */
    public void forceUpdate() {
        update();
    }
}
