package com.minebex.common.share.event;

import android.os.Bundle;

/**
 * The outcome of a share or third-party authorization, posted on the EventBus: the platform
 * (1 QQ, 2 WeChat) and what it answered - WeChat's response as its SDK writes it into a Bundle,
 * QQ's open id and access token.
 */
public class ShareEvent {

    public static final int PLATFORM_QQ = 1;
    public static final int PLATFORM_WEIXIN = 2;

    public int platform;
    /** The kind of share event; the shipment screen closes its loading dialog on 3. */
    public int type;
    public Bundle data;
    /** The platform's answer code: 0 when the share or authorization went through. */
    public int status;
    public String openId;
    public String accessToken;

    public ShareEvent(int platform, Bundle data) {
        this.platform = platform;
        this.data = data;
        this.status = data == null ? -1 : data.getInt("_wxapi_baseresp_errcode", -1);
    }
}
