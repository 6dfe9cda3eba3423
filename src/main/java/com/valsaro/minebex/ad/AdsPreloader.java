/*
 * Fills AdsManager's memory from the slots stored by its AdsProvider, on a TaskExecutor thread, at
 * most once per process. Until AdsManager.init has run, start does nothing, so a later call still
 * loads.
 */
package com.valsaro.minebex.ad;

import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.utils.Logger;

import java.util.List;

/**
 * Loads, once per run and in the background, the ads of every slot the AdsProvider names into
 * AdsManager's memory.
 */
public class AdsPreloader {

    private static final String TAG = "AdsPreloader";
    private static final AdsPreloader sInstance = new AdsPreloader();

    /**
     * Guarded by the synchronized start so only one load is launched; nothing resets it.
     */
    private boolean mStarted;

    private AdsPreloader() {
    }

    public static AdsPreloader getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        final AdsManager manager = AdsManager.getInstance();
        if (mStarted || manager == null) {
            return;
        }
        mStarted = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdsProvider provider = manager.getProvider();
                for (String slot : provider.getSlots()) {
                    List<Ads> ads = provider.load(slot);
                    // setInMemory rather than putAds, so loaded ads are not written back to the
                    // store; an empty list drops the slot.
                    manager.setInMemory(slot, ads);
                    Logger.log(TAG, "slot " + slot + ": " + ads.size() + " ads");
                }
            }
        });
    }
}
