package com.minebex.common.share.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.minebex.common.share.callback.ShareHolder;
import com.minebex.common.share.callback.ShareResultHandler;
import com.minebex.common.share.config.ShareConfig;
import com.minebex.common.share.event.ShareEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

import de.greenrobot.event.EventBus;

/**
 * Asks WeChat, through its SDK, to authorize the app (login with WeChat), and posts WeChat's
 * answer as a ShareEvent whose data is the response as the SDK writes it into a Bundle. When
 * WeChat is not installed or the request cannot be sent, the posted response says so.
 */
public class WeChatShareHelper implements ShareResultHandler {

    public static final String SCOPE_USER_INFO = "snsapi_userinfo";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final int platform;
    private final String state;

    private WeChatShareHelper(int platform) {
        this.platform = platform;
        this.state = "beidai_" + Long.toHexString(RANDOM.nextLong());
    }

    /**
     * A helper whose answers are posted for the platform (ShareEvent.PLATFORM_WEIXIN).
     */
    public static WeChatShareHelper create(int platform) {
        return new WeChatShareHelper(platform);
    }

    public void authorize(Activity activity) {
        String appId = ShareConfig.getInstance().getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, false);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            postLater(failure(BaseResp.ErrCode.ERR_UNSUPPORT, "未安装微信"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE_USER_INFO;
        req.state = state;
        ShareHolder.current = new ShareHolder(this);
        if (!api.sendReq(req)) {
            ShareHolder.current = null;
            postLater(failure(BaseResp.ErrCode.ERR_SENT_FAILED, "发送微信授权请求失败"));
        }
    }

    /**
     * WeChat's answer, from the app's WeChat callback activity. An authorization whose state is
     * not the one sent is refused.
     */
    @Override
    public void onShareResult(Activity activity, BaseResp resp) {
        if (ShareHolder.current != null && ShareHolder.current.handler == this) {
            ShareHolder.current = null;
        }
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && !TextUtils.equals(((SendAuth.Resp) resp).state, state)) {
            resp = failure(BaseResp.ErrCode.ERR_AUTH_DENIED, "授权状态不符");
        }
        post(resp);
    }

    private static SendAuth.Resp failure(int errCode, String errStr) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        return resp;
    }

    /**
     * A failure found here is told after authorize returns, as WeChat's own answers are, so the
     * caller is ready for it.
     */
    private void postLater(final BaseResp resp) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                post(resp);
            }
        });
    }

    private void post(BaseResp resp) {
        Bundle data = new Bundle();
        resp.toBundle(data);
        EventBus.getDefault().post(new ShareEvent(platform, data));
    }
}
