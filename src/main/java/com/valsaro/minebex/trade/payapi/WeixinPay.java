/*
 * Starts a WeChat in-app payment from a pay-parameter map and reports failures through the
 * inherited callback. doPay creates and registers wxApi on first use. It then checks WeChat
 * support and the out_trade_no and total_fee keys, and gets prepay data from the MineBex pay
 * request or from GetWeixinPrepayRequest's listener. onPayResult takes the pay-centre PayData form
 * of that data. Both routes end in startWxPay, which hands a PayReq to the WeChat app.
 */
package com.valsaro.minebex.trade.payapi;

import com.minebex.common.share.config.ShareConfig;
import android.app.Activity;
import android.text.TextUtils;

import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.trade.model.WeixinPrepay;
import com.valsaro.minebex.trade.request.GetWeixinPrepayRequest;
import com.valsaro.minebex.utils.ConfigUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信支付
 */
public class WeixinPay extends PayHandler implements PayHandler.PayCallback {
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static WeixinPay instance = new WeixinPay();
    /**
     * Set on the first doPay and kept afterwards; isWxAppSupported and startWxPay both need it
     * set.
     */
    private IWXAPI wxApi;

    private WeixinPay() {

    }

    public static WeixinPay getWxInstance() {
        return instance;
    }

    /**
     * True when the installed WeChat app's API level reaches the SDK's minimum for payment; it
     * works only after doPay has created wxApi.
     */
    public boolean isWxAppSupported() {
        return wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    @Override
    public void onSuccess(String message) {
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    @Override
    public void onFail(String message) {
        if (callback != null) {
            callback.onFail(message);
        }
    }

    @Override
    protected void doPay(Activity activity, Map<String, String> params) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), ShareConfig.getInstance().getWxAppId());
            wxApi.registerApp(ShareConfig.getInstance().getWxAppId());
        }
        if (!isWxAppSupported()) {
            callback.onFail("未安装微信或版本较低, 不能使用微信支付");
            return;
        }
        // Checks only that both keys exist; a non-numeric total_fee still makes Float.valueOf
        // throw in the branch below.
        if (!params.containsKey("out_trade_no") || !params.containsKey("total_fee")) {
            callback.onFail("微信支付失败");
            return;
        }
        if (ConfigUtils.isMineBexPayEnabled()) {
            RequestBlocker.sendRequest(createMineBexRequest(params));
        } else {
            // Converts total_fee to hundredths: "12.34" parses to a float at or just under 12.34,
            // and adding 0.001 lifts it to about 12.341. Multiplying by 100 and truncating then
            // gives 1234 rather than 1233.
            int amount = (int) ((Float.valueOf(params.get("total_fee")).floatValue() + 0.001) * 100);
            GetWeixinPrepayRequest request = new GetWeixinPrepayRequest();
            request.setTradeInfo(params.get("out_trade_no"), String.valueOf(amount));
            request.setRequestListener(new RequestListener<WeixinPrepay>() {

                @Override
                public void onComplete() {
                }

                @Override
                public void onSuccess(WeixinPrepay result) {
                    // A reply with no prepayId cannot start WeChat, so it counts as failure.
                    if (result == null || TextUtils.isEmpty(result.prepayId)) {
                        callback.onFail("微信支付失败");
                        return;
                    }
                    startWxPay(result);
                }

                @Override
                public void onError(Exception exception) {
                    callback.onFail("微信支付失败");
                }
            });
            RequestBlocker.sendRequest(request);
        }
    }

    @Override
    public void onPayResult(PayData data) {
        if (data == null || data.data == null || TextUtils.isEmpty(data.data.prepayId)) {
            callback.onFail("微信支付失败");
            return;
        }
        // Copies the pay-centre fields into a WeixinPrepay so both routes share startWxPay.
        WeixinPrepay result = new WeixinPrepay();
        result.appId = data.data.appId;
        result.nonceStr = data.data.nonceStr;
        result.timeStamp = data.data.timeStamp;
        result.partnerId = data.data.partnerId;
        result.prepayId = data.data.prepayId;
        result.sign = data.data.sign;
        startWxPay(result);
    }

    @Override
    public void onError() {
        callback.onFail("微信支付失败");
    }

    private void startWxPay(WeixinPrepay result) {
        if (result == null) {
            return;
        }
        PayReq request = new PayReq();
        request.appId = result.appId;
        request.partnerId = result.partnerId;
        request.prepayId = result.prepayId;
        request.nonceStr = result.nonceStr;
        request.timeStamp = String.valueOf(result.timeStamp);
        // A fixed value that the WeChat SDK expects in this field for app payments.
        request.packageValue = "Sign=WXPay";
        request.sign = result.sign;
        wxApi.sendReq(request);
    }
}
