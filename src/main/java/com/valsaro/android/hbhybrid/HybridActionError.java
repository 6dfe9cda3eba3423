package com.valsaro.android.hbhybrid;

/**
 * Why a HybridAction failed, as reported back to the page.
 */
public class HybridActionError {

    public static final int CODE_FAILED = 1;
    public static final int CODE_INVALID_PARAM = 2;
    public static final int CODE_NOT_FOUND = 3;

    public final int code;
    public final String message;

    public HybridActionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static HybridActionError getFailedError() {
        return new HybridActionError(CODE_FAILED, "failed");
    }

    /**
     * The parameter named was missing or not of the form the action takes.
     */
    public static HybridActionError getInvalidParamError(String param) {
        return new HybridActionError(CODE_INVALID_PARAM, "invalid param: " + param);
    }
}
