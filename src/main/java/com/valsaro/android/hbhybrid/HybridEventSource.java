package com.valsaro.android.hbhybrid;

/**
 * A page host (activity or fragment) that hands its events to the actions that listen for them.
 */
public interface HybridEventSource {

    void addListener(HybridEventListener listener);

    void removeListener(HybridEventListener listener);
}
