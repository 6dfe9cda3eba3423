/*
 * Pays through the Alipay SDK and reports the outcome through the inherited callback. doPay checks
 * out_trade_no and total_fee, then gets signed order info from the MineBex pay request or from
 * GetAlipayWapUrlRequest's listener; onPayResult takes it from a pay-centre PayData. Either way a
 * PayThread runs the blocking PayTask call off the calling thread and posts a Message to handler.
 * handler turns the Alipay result status into onSuccess or onFail. payActivity carries the
 * activity from doPay or payOrder to onPayResult.
 */
package com.valsaro.minebex.trade.payapi.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.trade.payapi.PayHandler;
import com.valsaro.minebex.trade.request.GetAlipayWapUrlRequest;
import com.valsaro.minebex.utils.ConfigUtils;
import com.valsaro.minebex.utils.Logger;

import java.util.Map;

/**
 * 支付宝
 */
public class AlipayPay extends PayHandler {
    /**
     * Created lazily by getInstance; the protected constructor lets AlipayCreditPay subclass it.
     */
    private static AlipayPay instance;
    /**
     * Set only on the MineBex path and in payOrder, and cleared by onPayResult and onError.
     */
    private Activity payActivity;

    protected AlipayPay() {
    }

    public static AlipayPay getInstance() {
        if (instance == null) {
            instance = new AlipayPay();
        }
        return instance;
    }

    @Override
    protected void doPay(Activity activity, Map<String, String> params) {
        if (!params.containsKey("out_trade_no") || !params.containsKey("total_fee")) {
            callback.onFail("支付宝支付失败[参数缺失]");
            return;
        }
        if (ConfigUtils.isMineBexPayEnabled()) {
            payActivity = activity;
            RequestBlocker.sendRequest(createMineBexRequest(params));
        } else {
            // Same conversion to hundredths as the WeChat path: "0.1" gives about 0.101, times 100
            // is 10.1, which truncates to 10.
            int amount = (int) ((Float.valueOf(params.get("total_fee")).floatValue() + 0.001) * 100);
            GetAlipayWapUrlRequest request = new GetAlipayWapUrlRequest();
            // The platform follows the inherited working flag: "web" when it is true, otherwise
            // "app".
            request.setTradeNo(params.get("out_trade_no")).setTotalFee(amount).setPlatform(working ? "web" : "app");
            request.setRequestListener(new RequestListener<CommonData>() {

                @Override
                public void onComplete() {
                }

                @Override
                public void onSuccess(CommonData result) {
                    if (result == null
                            || !result.success
                            || TextUtils.isEmpty(result.data)) {
                        AlipayPay.this.callback.onFail("支付宝支付失败");
                        return;
                    }
                    // Uses the activity passed to doPay, not payActivity, which this path never
                    // sets.
                    PayThread thread = new PayThread(activity, result.data);
                    thread.start();
                }

                @Override
                public void onError(Exception exception) {
                    AlipayPay.this.callback.onFail("支付宝支付失败");
                }
            });
            RequestBlocker.sendRequest(request);
        }
    }

    /** Pays the Alipay order the pay centre gave for a page's payment, on activity. */
    public void payOrder(Activity activity, PayData data) {
        payActivity = activity;
        onPayResult(data);
    }

    @Override
    public void onPayResult(PayData data) {
        Activity activity = payActivity;
        payActivity = null;
        if (data == null
                || !data.success
                || data.data == null
                || TextUtils.isEmpty(data.data.url)) {
            callback.onFail("支付宝支付失败");
            return;
        }
        PayThread thread = new PayThread(activity, data.data.url);
        thread.start();
    }

    @Override
    public void onError() {
        payActivity = null;
        callback.onFail("支付宝支付失败");
    }

    public class PayThread extends Thread {
        String orderInfo;
        Activity activity;

        PayThread(Activity activity, String orderInfo) {
            this.activity = activity;
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            // Message.obtain takes a pooled message, and the finally block sends it whether pay
            // returns or throws, so the handler hears back either way.
            Message msg = Message.obtain();
            try {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, true);
                msg.what = 1;
                msg.obj = result;
            } catch (Exception e) {
                msg.what = 0;
                msg.obj = e;
            } finally {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs
     * this object, which must have one. handleMessage then runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 0 carries the exception from PayTask, and its details are not passed to the
                // callback.
                case 0:
                    callback.onFail("连接支付宝服务器失败");
                    break;
                case 1:
                    AlipayPayResult result = new AlipayPayResult((String) msg.obj);
                    String resultStatus = result.resultStatus;
                    // An empty status counts as failure.
                    if (TextUtils.isEmpty(resultStatus)) {
                        callback.onFail("支付失败");
                        break;
                    }
                    // Both 9000 and 8000 go to onSuccess with the result text, and any other
                    // non-empty status fails.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Logger.log("alipay result", result.result);
                        callback.onSuccess(result.result);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Logger.log("alipay result", result.result);
                        callback.onSuccess(result.result);
                    } else {
                        callback.onFail("支付失败");
                    }
                    break;
            }
        }
    };
}
