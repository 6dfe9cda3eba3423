package com.valsaro.im.xmppsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM client's own preferences (contacts pinned or blocked and the like).
 */
public class IMPreferencesUtil {

    private static final String NAME = "minebex_im_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
