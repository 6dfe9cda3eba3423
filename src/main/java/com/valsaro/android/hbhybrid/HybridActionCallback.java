package com.valsaro.android.hbhybrid;

/**
 * Receives the outcome of a HybridAction: an error, or null and the result.
 */
public interface HybridActionCallback {

    void actionDidFinish(HybridActionError error, Object result);
}
