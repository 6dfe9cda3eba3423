package com.valsaro.minebex.videoads.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valsaro.minebex.utils.SecurityUtils;

public class VideoAdsHelper {

    /**
     * Opens the app market's page of the advertised app; nothing when there is no package or no
     * market.
     */
    public static void downloadApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no market on the phone
        }
    }

    /**
     * The business id encrypted as the API's encrypted fields are (SecurityUtils), so the server
     * can tell the report came from the app.
     */
    public static String encrypt(String bizId) {
        return SecurityUtils.encrypt(bizId);
    }
}
