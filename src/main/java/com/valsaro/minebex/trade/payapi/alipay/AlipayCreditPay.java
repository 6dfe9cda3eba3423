/*
 * Runs the credit-pay variant of Alipay, reusing AlipayPay's PayThread and result handler but
 * taking order info only from the MineBex pay request or payOrder. The activity is kept from doPay
 * or payOrder until onPayResult or onError, which read and clear it. One payment should finish
 * before the next starts on this shared instance.
 */
package com.valsaro.minebex.trade.payapi.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.utils.ConfigUtils;

import java.util.Map;

/**
 * 花呗
 */
public class AlipayCreditPay extends AlipayPay {
    /**
     * A separate object from AlipayPay.getInstance's, so it has its own payActivity, handler and
     * callback.
     */
    private static AlipayCreditPay creditInstance = new AlipayCreditPay();
    /**
     * payActivity is private to AlipayPay, so this class keeps its own copy for onPayResult.
     */
    private Activity payActivity;

    private AlipayCreditPay() {
    }

    public static AlipayCreditPay getCreditInstance() {
        return creditInstance;
    }

    @Override
    protected void doPay(Activity activity, Map<String, String> params) {
        if (!params.containsKey("out_trade_no") || !params.containsKey("total_fee")) {
            callback.onFail("蚂蚁花呗支付失败[参数缺失]");
            return;
        }
        if (ConfigUtils.isMineBexPayEnabled()) {
            this.payActivity = activity;
            RequestBlocker.sendRequest(createMineBexRequest(params));
        } else {
            // Without MineBex pay, this method always fails, because no direct request path exists
            // here.
            callback.onFail("暂不支持蚂蚁花呗支付");
        }
    }

    @Override
    public void payOrder(Activity activity, PayData data) {
        payActivity = activity;
        onPayResult(data);
    }

    @Override
    public void onPayResult(PayData data) {
        // Clearing the field before the checks means a failed result also drops the activity
        // reference.
        Activity activity = payActivity;
        payActivity = null;
        if (data == null
                || !data.success
                || data.data == null
                || TextUtils.isEmpty(data.data.url)) {
            callback.onFail("蚂蚁花呗支付失败");
            return;
        }
        // Created from this instance, so the thread reports through this object's handler and
        // callback.
        PayThread thread = new PayThread(activity, data.data.url);
        thread.start();
    }

    @Override
    public void onError() {
        payActivity = null;
        callback.onFail("蚂蚁花呗支付失败");
    }
}
