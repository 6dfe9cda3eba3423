package com.minebex.common.share.util;

import android.text.TextUtils;

import com.minebex.common.share.config.ShareConfig;

/**
 * What the share module registers with the platforms it talks to: the WeChat app id from
 * ShareConfig.
 */
public class PermissionUtils {

    private static PermissionUtils sInstance;

    public final String appId;

    private PermissionUtils(String appId) {
        this.appId = appId;
    }

    /**
     * The instance for the current ShareConfig (made again when the configured app id changed).
     */
    public static synchronized PermissionUtils getInstance() {
        String appId = ShareConfig.getInstance().getWxAppId();
        if (sInstance == null || !TextUtils.equals(sInstance.appId, appId)) {
            sInstance = new PermissionUtils(appId);
        }
        return sInstance;
    }
}
