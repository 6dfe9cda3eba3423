package com.valsaro.minebex.paypwd.controller;

import android.app.Activity;
import android.os.Bundle;

import com.minebex.android.hbrouter.HBRouter;

/**
 * The pay password: find a forgotten one again.
 */
public class PayPwdController {

    /**
     * Opens the identity check that resets the pay password, with an SMS code sent at once.
     */
    public static void retrievePwd(Activity activity) {
        Bundle extras = new Bundle();
        extras.putInt("auto_send_code", 1);
        HBRouter.open(activity, HBRouter.URL_SCHEME + "://bb/trade/authentication", extras);
    }

    /**
     * The pay password dialog's "forgot password": the same identity check.
     */
    public static void startForgetPwd(Activity activity) {
        retrievePwd(activity);
    }
}
