package com.valsaro.minebex.utils;

import android.content.Context;

import com.valsaro.minebex.model.CollectionProduct;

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

    /**
     * Keeps the product among the collected ones (by its id).
     */
    public static void addCollection(Context context, CollectionProduct product) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(String.valueOf(product.productId), true).apply();
    }
}
