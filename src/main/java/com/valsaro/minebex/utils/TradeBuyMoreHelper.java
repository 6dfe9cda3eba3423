package com.valsaro.minebex.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.hbhotplugui.action.CartOperations;

/**
 * "Buy again": the server puts the order's products back in the cart and answers the page to
 * open (data), which is opened.
 */
public class TradeBuyMoreHelper {

    public static void handleBuyMore(Activity activity, CartOperations.CartOperationEvent event) {
        if (activity == null || event.result == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.result.message)) {
            ToastUtils.show(event.result.message);
        }
        if (!TextUtils.isEmpty(event.result.data)) {
            HBRouter.open(activity, event.result.data);
        }
    }
}
