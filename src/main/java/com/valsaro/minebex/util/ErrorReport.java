package com.valsaro.minebex.util;

/**
 * Where a task reports the error that ends it: onError hears each report.
 */
public abstract class ErrorReport {

    public void report(int errorCode, String errorMessage) {
        onError(errorCode, errorMessage);
    }

    public abstract void onError(int errorCode, String errorMessage);
}
