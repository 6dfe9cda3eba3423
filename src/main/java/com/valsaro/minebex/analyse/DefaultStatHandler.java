/*
 * Keeps running totals of analytics events by upload outcome and logs each change. Both callbacks
 * are synchronized, so concurrent calls cannot interleave their counter updates.
 */
package com.valsaro.minebex.analyse;

import android.util.Log;

import com.minebex.common.analyse.plugin.StatHandler;

/**
 * Counts uploaded, rejected and dropped analytics events and logs each upload outcome.
 */
public class DefaultStatHandler implements StatHandler {

    private static final String TAG = "AnalyseStat";

    private int mUploaded;
    private int mFailed;
    private int mDropped;

    @Override
    public synchronized void onUpload(String middleUrlPath, int eventCount, int responseCode) {
        // Any 2xx code counts as accepted: 204 adds eventCount to mUploaded, while 304 or 500 adds
        // it to mFailed.
        boolean success = responseCode >= 200 && responseCode < 300;
        if (success) {
            mUploaded += eventCount;
        } else {
            mFailed += eventCount;
        }
        Log.i(TAG, "upload " + (middleUrlPath == null ? "default" : middleUrlPath) + ": " + eventCount
                + " events, code " + responseCode + "; total uploaded " + mUploaded + ", failed " + mFailed
                + ", dropped " + mDropped);
    }

    @Override
    public synchronized void onDropped(int eventCount) {
        mDropped += eventCount;
        Log.w(TAG, eventCount + " events dropped, queue full; total dropped " + mDropped);
    }
}
