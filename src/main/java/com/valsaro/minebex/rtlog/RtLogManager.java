package com.valsaro.minebex.rtlog;

import android.content.Context;

/**
 * Holds the set-up of real-time logging (ad tracking data sent as soon as it is recorded): the
 * app context, the uploader and whether it is switched on.
 */
public final class RtLogManager {

    private static final RtLogManager sInstance = new RtLogManager();

    private Context mContext;
    private RtLogUploader mUploader;
    private boolean mEnabled;

    private RtLogManager() {
    }

    public static RtLogManager getInstance() {
        return sInstance;
    }

    /**
     * @param enabled false keeps real-time logging off whatever the uploader
     */
    public synchronized void init(Context context, RtLogUploader uploader, boolean enabled) {
        mContext = context == null ? null : context.getApplicationContext();
        mUploader = uploader;
        mEnabled = enabled && uploader != null;
    }
}
