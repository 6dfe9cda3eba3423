package com.minebex.common.share.util;

import android.content.Context;

import com.minebex.common.share.config.ShareConfig;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * What the share module asks of the device.
 */
public class ShareUtils {

    /**
     * Whether WeChat is installed, as its SDK sees it.
     */
    public static boolean isWeixinInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), ShareConfig.getInstance().getWxAppId(), false)
                .isWXAppInstalled();
    }
}
