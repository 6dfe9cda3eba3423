package com.valsaro.minebex.util;

/**
 * Why a weex snapshot failed: the code and message the page gets.
 */
public class WXSnapshotError {

    public final int code;
    public final String message;

    public WXSnapshotError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
