package com.valsaro.minebex.utils;

import android.content.Context;

/**
 * The user's collected (favourite) products, kept in preferences.
 */
public class CollectionHelper {

    private static final String PREFS = "minebex_collection";
    private static final String CACHE_PREFS = "minebex_collection_cache";

    public static void clearCache(Context context) {
        context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void clearData(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
