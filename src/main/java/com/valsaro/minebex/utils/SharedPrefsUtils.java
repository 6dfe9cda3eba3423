package com.valsaro.minebex.utils;

import android.content.Context;

/**
 * Strings in a named preferences file.
 */
public class SharedPrefsUtils {

    public static String getString(Context context, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static void clear(Context context, String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
