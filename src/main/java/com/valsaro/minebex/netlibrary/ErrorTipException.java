package com.valsaro.minebex.netlibrary;

/**
 * An HTTP error whose message is the server's own text for the user, with the response code.
 */
public class ErrorTipException extends Exception {
    public final int mResposeCode;

    public ErrorTipException(int responseCode, String message) {
        super(message);
        mResposeCode = responseCode;
    }
}
