package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

public class ClickEventFactory {

    /**
     * "action" events call the server; "open" (or no type) opens parameters.target; "sku" carries
     * the numbers of a product to choose its SKU again; any other type the screen handles itself.
     */
    public static ClickEvent create(JsonObject action) {
        if (action == null) {
            return null;
        }
        String type = action.has("type") ? action.get("type").getAsString() : null;
        if ("action".equals(type)) {
            return new ActionClickEvent(action);
        }
        if ("sku".equals(type)) {
            return new IntParamEvent(action);
        }
        return type == null || "open".equals(type) ? new ClickEvent(action) : new TypedClickEvent(action);
    }
}
