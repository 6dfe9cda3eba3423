package com.minebex.common.analyse.plugin;

/**
 * Told of the outcome of every upload of queued analytics events.
 */
public interface StatHandler {

    /**
     * @param middleUrlPath the upload target, null for the default one
     * @param eventCount    how many events the upload carried
     * @param responseCode  what the uploader returned; 2xx means the events were accepted
     */
    void onUpload(String middleUrlPath, int eventCount, int responseCode);

    /**
     * Events were dropped without being uploaded (queue full).
     */
    void onDropped(int eventCount);
}
