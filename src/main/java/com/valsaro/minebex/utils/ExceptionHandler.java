package com.valsaro.minebex.utils;

import com.valsaro.minebex.base.R;

/**
 * Handles a failed request: logs the exception and tells the user the network failed.
 */
public class ExceptionHandler {

    public static void handle(Exception e) {
        ErrorLogger.log(e);
        ToastUtils.showToast(R.string.net_error);
    }
}
