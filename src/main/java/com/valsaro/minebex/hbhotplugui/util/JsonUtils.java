package com.valsaro.minebex.hbhotplugui.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads a cell's JSON.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * The key's value as a boolean (true, "true" or 1); false when it is missing or something else.
     */
    public static boolean getBoolean(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        String text = value.getAsString();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    /**
     * The object as a model of the class; null for no object.
     */
    public static <T> T fromJson(JsonObject json, Class<T> cls) {
        return json == null ? null : GSON.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
