/*
 * Holds one OnShareListener for callers to fetch from the shared model. The default listener sends
 * the bitmap through ShareHelper as a picture share, to the WEIXIN code for a friend or the
 * TIMELINE_IMAGE code for Moments.
 */
package com.minebex.common.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.minebex.common.share.util.ShareChannels;
import com.valsaro.minebex.utils.ShareHelper;

/**
 * The share module's settings: how a picture goes to WeChat (by default the app's share).
 */
public class ShareModel {

    private static final ShareModel MODEL = new ShareModel();

    private OnShareListener shareListener = new OnShareListener() {
        @Override
        public void shareToWxFriend(Activity activity, Bitmap bitmap) {
            share(activity, bitmap, ShareChannels.WEIXIN);
        }

        @Override
        public void shareToWxTimeLine(Activity activity, Bitmap bitmap) {
            share(activity, bitmap, ShareChannels.TIMELINE_IMAGE);
        }
    };

    public static ShareModel getModel() {
        return MODEL;
    }

    public OnShareListener getShareListener() {
        return shareListener;
    }

    /**
     * Each call builds a fresh bitmap share and sends it straight to the given channel code; the
     * remaining arguments stay 0 and null.
     */
    private static void share(Activity activity, Bitmap bitmap, int target) {
        new ShareHelper.ShareBuilder().setShareBitmap(true).setBitmap(bitmap).build()
                .shareToTarget(activity, target, 0, null);
    }
}
