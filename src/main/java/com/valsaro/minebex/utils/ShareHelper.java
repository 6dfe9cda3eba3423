package com.valsaro.minebex.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.valsaro.minebex.activity.BaseActivity;

/**
 * Shares an image (by its address) to a platform (2 WeChat friends, 3 moments, 4 the clipboard)
 * through the activity's share.
 */
public class ShareHelper {

    private final String imageUrl;
    private final boolean imageShare;
    private final boolean saveEnabled;

    private ShareHelper(Builder builder) {
        imageUrl = builder.imageUrl;
        imageShare = builder.imageShare;
        saveEnabled = builder.saveEnabled;
    }

    public void share(Activity activity, int platform, int type, Bitmap thumb) {
        BaseActivity.shareLink(activity, platform, null, imageUrl, null, thumb);
    }

    public static class Builder {
        private String imageUrl;
        private boolean imageShare;
        private boolean saveEnabled;

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setImageShare(boolean imageShare) {
            this.imageShare = imageShare;
            return this;
        }

        public Builder setSaveEnabled(boolean saveEnabled) {
            this.saveEnabled = saveEnabled;
            return this;
        }

        public ShareHelper build() {
            return new ShareHelper(this);
        }
    }
}
