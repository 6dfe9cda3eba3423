/*
 * Reads and writes int and string values in a private SharedPreferences file chosen by name on
 * each call. Writes, removals and clears use apply(). The change reaches memory at once and is
 * saved to disk in the background, so a read right after a write sees the new value.
 */
package com.valsaro.minebex.utils;

import android.content.Context;

/**
 * Numbers and strings kept in a named preferences file.
 */
public class SharedPrefsUtils {

    /**
     * Returns defValue when the key is absent from the file.
     */
    public static int get(Context context, String file, String key, int defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void put(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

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
