/*
 * Keeps string values in one private preferences file of the IM's own. clear can then wipe all of
 * them at once without touching the app's other preference files.
 */
package com.valsaro.im.xmppsdk.util;

import android.content.Context;

/**
 * The IM's own preferences file.
 */
public class IMPreferencesUtil {

    private static final String NAME = "im_prefs";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Returns null for a key that was never stored or was removed by clear.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void clear(Context context) {
        // apply writes to disk in the background, but the in-memory values are cleared at once, so
        // a following getString already returns null.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
