package com.valsaro.im.xmppsdk.util;

import android.content.Context;

/**
 * The IM user id this device last logged in as.
 */
public class IMSessionHelper {

    public static void setIMUid(Context context, String uid) {
        IMPreferencesUtil.putString(context, "im_uid", uid);
    }

    public static String getIMUid(Context context) {
        return IMPreferencesUtil.getString(context, "im_uid");
    }
}
