package com.valsaro.minebex.automation;

/**
 * Settings of the automatic click tracking done by ViewBindHelper.
 */
public enum AutoDataManager {
    INSTANCE;

    /**
     * When true, every tracked click shows the data it sent (or that none was bound) in a toast.
     */
    public volatile boolean debug = false;
}
