package com.minebex.common.share.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.minebex.common.share.config.ShareConfig;

/**
 * What the share module registers with the platforms it talks to: the WeChat app id from
 * ShareConfig; and what it tells the user when saving a picture lacks the storage permission.
 */
public class PermissionUtils {

    public static String storageRationale = "保存图片需要存储权限，请在设置中允许";
    public static String permissionDeniedMessage = storageRationale;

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

    /**
     * Opens the system settings page of this app, where the user grants permissions.
     */
    public static void openPermissionSettings(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }
}
