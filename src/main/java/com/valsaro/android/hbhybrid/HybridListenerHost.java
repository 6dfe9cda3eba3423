package com.valsaro.android.hbhybrid;

/**
 * A screen hosting a page that hands its activity events (results, permissions, resume, close,
 * share) to the actions that listen for them. It is a HybridEventSource too.
 */
public interface HybridListenerHost extends HybridEventSource {

    void addListener(HybridActivityListeners listener);

    void removeListener(HybridActivityListeners listener);

    @Override
    default void addListener(HybridEventListener listener) {
        addListener((HybridActivityListeners) listener);
    }

    @Override
    default void removeListener(HybridEventListener listener) {
        removeListener((HybridActivityListeners) listener);
    }
}
