/*
 * ShareModel's default implementation passes the bitmap to the app's share, with a channel code.
 */
package com.minebex.common.share;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Shares a picture to WeChat.
 */
public interface OnShareListener {

    void shareToWxFriend(Activity activity, Bitmap bitmap);

    void shareToWxTimeLine(Activity activity, Bitmap bitmap);
}
