/*
 * Receives WeChat payment results. It registers with the configured app id and passes each
 * delivered intent to the WeChat API. On a response it closes itself and reports success or
 * failure to the WeixinPay instance.
 */
package com.valsaro.minebex.wxapi;

import com.minebex.common.share.config.ShareConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valsaro.minebex.trade.payapi.WeixinPay;
import com.valsaro.minebex.utils.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ShareConfig.getInstance().getWxAppId());
        wxApi.registerApp(ShareConfig.getInstance().getWxAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns the latest delivery.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
    	
        // Only payment responses are logged, but every response type reaches the success or
        // failure branch below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Logger.log("jdoe", String.format("wxpay response errCode:%d, errStr:%s", resp.errCode, resp.errStr) );
        }

        // finish only schedules teardown, so the callbacks below still run after it.
        finish();

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 支付成功的回调
                WeixinPay.getWxInstance().onSuccess("支付成功");
                break;
            // Any code other than ERR_OK, user cancellation included, is reported as failure.
            default:
                WeixinPay.getWxInstance().onFail("支付失败");
                break;
        }

    }
}
