package com.valsaro.minebex.activity;

/**
 * A screen that tells the user about a failed request.
 */
public interface ErrorHandlingActivity {

    void handleException(Exception e);
}
