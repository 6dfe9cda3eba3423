// Stand-in for the Face++ (megvii) liveness library helpers: the device id it licenses.
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Helpers of the liveness library.
 */
public class ConUtil {

    /**
     * A random id made once per install and kept in the preferences; licenses are bound to it.
     */
    public static synchronized String getUUIDString(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("megvii_uuid", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
