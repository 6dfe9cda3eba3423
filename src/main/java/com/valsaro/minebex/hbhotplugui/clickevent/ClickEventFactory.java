package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

public class ClickEventFactory {

    /**
     * "action" events call the server; any other (e.g. "open") opens parameters.target.
     */
    public static ClickEvent create(JsonObject action) {
        if (action == null) {
            return null;
        }
        if (action.has("type") && "action".equals(action.get("type").getAsString())) {
            return new ActionClickEvent(action);
        }
        return new ClickEvent(action);
    }
}
