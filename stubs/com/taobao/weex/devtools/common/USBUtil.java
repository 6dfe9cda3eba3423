// Stand-in for the weex devtools' USB check: debugging over USB needs the device's USB debugging
// (adb) switched on.
package com.taobao.weex.devtools.common;

import android.content.Context;
import android.provider.Settings;

public class USBUtil {

    public static boolean enableUsb(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }
}
