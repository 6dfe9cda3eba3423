/*
 * Runs a payment requested by a web page and reports the outcome through the hybrid callback.
 * doAction keeps the callback, shows a loading indicator when the context is a LoadingListener,
 * and reads the payment method. It then sends the page's parameters in a GetBizPayRequest. When
 * the request succeeds and the method is alipay, aliPay hands the returned PayData to
 * PayApiManager, whose listener finishes the action. The loading indicator is hidden once the
 * request completes.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.interfaces.LoadingListener;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.pay.request.GetBizPayRequest;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.trade.payapi.PayApi.PayApiListener;
import com.valsaro.minebex.trade.payapi.manager.PayApiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionActivityPay implements HybridAction {
    private HybridActionCallback mCallback;
    private LoadingListener mListener;
    private String mPayType;

    @Override
    public void doAction(JSONObject params, WebView webView, Context context, HybridActionCallback callback) {
        mCallback = callback;
        if (context instanceof LoadingListener) {
            mListener = (LoadingListener) context;
        }
        if (mListener != null) {
            mListener.showLoading("");
        }

        // pay_method is read from the first object of the pay_params array. Any parse failure is
        // printed and leaves mPayType unchanged.
        try {
            mPayType = ((JSONObject) ((JSONArray) params.get("pay_params")).get(0)).getString("pay_method");
        } catch (Exception e) {
            e.printStackTrace();
        }

        GetBizPayRequest getBizPayRequest = new GetBizPayRequest();
        // The whole params object, not only pay_params, is sent as the request's pay parameter.
        getBizPayRequest.setPayParam(params.toString());
        getBizPayRequest.setRequestListener(new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                PayData data = (PayData) result;
                // Only alipay is handled; any other or missing method finishes with error code 0
                // and no result.
                if (TextUtils.equals("alipay", mPayType)) {
                    aliPay(data);
                } else {
                    mCallback.actionDidFinish(new HybridActionError(0, "找不到对应的支付方式"), null);
                }
            }

            @Override
            public void onError(Exception exception) {
                mCallback.actionDidFinish(new HybridActionError(0, exception.getMessage()), null);
            }

            @Override
            public void onComplete() {
                // Runs after the request ends and hides the indicator shown at the start of
                // doAction.
                if (mListener != null) {
                    mListener.dismissLoading();
                }
            }
        });
        NetClient.execute(getBizPayRequest);
    }

    private void aliPay(PayData data) {
        // PayApiManager is a shared instance, so its context and listener are overwritten on every
        // call.
        PayApiManager manager = PayApiManager.getInstance();
        manager.context = AppContextHolder.getAppContext();
        manager.payListener = new PayApiListener() {
            @Override
            public void onPaySuccess(String data) {
                // Success reports status 1 with no error object. Failure below reports status 0
                // and a fixed message, also as a result rather than an error.
                JSONObject object = new JSONObject();
                try {
                    object.put("status", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallback.actionDidFinish(null, object);
            }

            @Override
            public void onPayFailure(String message) {
                JSONObject object = new JSONObject();
                try {
                    object.put("status", 0);
                    object.put("message", "支付失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallback.actionDidFinish(null, object);
            }
        };
        manager.pay(data);
    }
}
