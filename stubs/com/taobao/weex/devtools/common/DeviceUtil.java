// Stand-in for the weex devtools' device id: the install's Android id.
package com.taobao.weex.devtools.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
