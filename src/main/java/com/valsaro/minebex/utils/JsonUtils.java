package com.valsaro.minebex.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson conversions of the app's models to and from JSON text.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * The object the JSON text describes, or null when the text is empty or not valid JSON for
     * the class.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            Logger.warn("JsonUtils", "cannot parse " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * As fromJson(json, cls), for a generic type.
     */
    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.warn("JsonUtils", "cannot parse " + type + ": " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object, java.lang.reflect.Type type) {
        return GSON.toJson(object, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
