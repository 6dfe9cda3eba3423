package com.valsaro.android.hbhybrid;

/**
 * Why a HybridAction failed, as reported back to the page.
 */
public class HybridActionError {

    public final int code;
    public final String message;

    public HybridActionError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
