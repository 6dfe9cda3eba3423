/*
 * Receives the result of a share from the IWXAPI, hands it to the ShareResultHandler stored in
 * ShareHolder.current, then closes itself. onCreate builds and registers the API with the appId
 * kept by PermissionUtils and passes the launching intent to handleIntent, which calls back onReq
 * or onResp on this activity. onResp looks up the handler, delivers the response and finishes.
 */
package com.valsaro.minebex.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.minebex.common.share.callback.ShareHolder;
import com.minebex.common.share.callback.ShareResultHandler;
import com.minebex.common.share.util.PermissionUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseWXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(
                this, PermissionUtils.getInstance().appId, false);
        wxApi.registerApp(PermissionUtils.getInstance().appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(final BaseReq baseReq) {

    }

    @Override
    public void onResp(final BaseResp baseResp) {
        // Any exception from the handler lookup or callback is swallowed, so the finish() below
        // still runs.
        try {
            Object target = null;
            if (ShareHolder.current != null && ShareHolder.current.handler != null) {
                target = ShareHolder.current.handler;
            }

            // With no current holder, no handler, or a handler of another type, the response is
            // dropped.
            if (target instanceof ShareResultHandler) {
                ((ShareResultHandler) target).onShareResult(this, baseResp);
            }
        } catch (Exception ex) {
            // 微信通知回调
        }

        finish();
    }
}
