package com.valsaro.minebex.trade.payapi.manager;

import android.app.Activity;
import android.content.Context;

import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.trade.payapi.PayApi;
import com.valsaro.minebex.trade.payapi.alipay.AlipayPay;

/**
 * Pays what the pay centre handed out for a page's payment (its Alipay order) through the Alipay
 * pay handler, on the screen in front; payListener hears how it ended.
 */
public class PayApiManager {

    private static final PayApiManager INSTANCE = new PayApiManager();

    public Context context;
    public PayApi.PayApiListener payListener;

    public static PayApiManager getInstance() {
        return INSTANCE;
    }

    public void pay(PayData data) {
        Activity activity = context instanceof Activity ? (Activity) context : AppContextHolder.getTopActivity();
        AlipayPay handler = AlipayPay.getInstance();
        handler.setCallback(payListener);
        handler.payOrder(activity, data);
    }
}
