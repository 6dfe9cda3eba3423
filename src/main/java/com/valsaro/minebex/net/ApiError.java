package com.valsaro.minebex.net;

/**
 * An error the API answered with: its error code (err_code) and message.
 */
public class ApiError extends Exception {

    public final String err_code;

    public ApiError(String errCode, String message) {
        super(message);
        this.err_code = errCode;
    }
}
