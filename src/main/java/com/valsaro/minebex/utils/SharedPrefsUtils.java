package com.valsaro.minebex.utils;

import android.content.Context;

/**
 * Numbers kept in a named preferences file.
 */
public class SharedPrefsUtils {

    public static int get(Context context, String file, String key, int defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void put(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
