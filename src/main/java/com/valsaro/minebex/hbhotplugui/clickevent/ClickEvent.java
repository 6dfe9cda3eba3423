/*
 * Holds a cell tap's server description as a type and a parameters object, with typed reads of
 * single parameters that fall back to null or 0.
 */
package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What a tap on a cell does, as the server describes it: {"type", "parameters": {...}}.
 */
public class ClickEvent {

    public final String type;
    protected final JsonObject action;
    protected final JsonObject parameters;

    public ClickEvent(JsonObject action) {
        this.action = action;
        // Null when the JSON has no "type".
        this.type = action.has("type") ? action.get("type").getAsString() : null;
        // A missing or non-object "parameters" becomes an empty object, so getString and getInt
        // only return their fallbacks and never fail on it.
        this.parameters = action.has("parameters") && action.get("parameters").isJsonObject()
                ? action.getAsJsonObject("parameters") : new JsonObject();
    }

    public String getString(String name) {
        JsonElement value = parameters.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /**
     * Returns 0 when the parameter is missing, is an object or array, or is text that is not a
     * number, e.g. "abc" throws NumberFormatException inside getAsInt and gives 0.
     */
    public int getInt(String name) {
        JsonElement value = parameters.get(name);
        try {
            return value != null && value.isJsonPrimitive() ? value.getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
