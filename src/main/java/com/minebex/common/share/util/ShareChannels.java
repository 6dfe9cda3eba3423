package com.minebex.common.share.util;

import android.text.TextUtils;

/**
 * The share targets by their codes (those the share panel reports and the app's share takes) and
 * by the names pages list them under ("weixin_timeline_copy").
 */
public class ShareChannels {

    public static final int QZONE = 1;
    public static final int WEIXIN = 2;
    public static final int TIMELINE = 3;
    public static final int WEIBO = 4;
    public static final int QQ = 5;
    public static final int COPY = 6;
    /** Moments, for a picture. */
    public static final int TIMELINE_IMAGE = 9;
    public static final int SAVE_IMAGE = 11;

    private static final String[] NAMES = {"", "qzone", "weixin", "timeline", "weibo", "qq", "copy", "", "",
            "timeline", "", "saveimage"};

    /**
     * The name of the target with the code, or "" for none.
     */
    public static String getChannelName(int code) {
        return code > 0 && code < NAMES.length ? NAMES[code] : "";
    }

    public static String getPlatformKey(int code) {
        return getChannelName(code);
    }

    /**
     * The code of the target named, or 0 for none.
     */
    public static int getChannelCode(String name) {
        for (int i = 1; i < NAMES.length; i++) {
            if (!TextUtils.isEmpty(name) && name.equals(NAMES[i])) {
                return i;
            }
        }
        return 0;
    }
}
