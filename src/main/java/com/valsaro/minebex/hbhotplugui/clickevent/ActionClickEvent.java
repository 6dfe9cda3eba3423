package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

/**
 * A tap that asks the server to do something: type "action", the API method in parameters.api,
 * the other parameters sent with it, the name of the operation in "action" (e.g. trade_cancel)
 * and an optional question to confirm first in "confirm".
 */
public class ActionClickEvent extends ClickEvent {

    public final String action;
    public final String confirm;

    public ActionClickEvent(JsonObject json) {
        super(json);
        action = json.has("action") ? json.get("action").getAsString() : null;
        confirm = json.has("confirm") ? json.get("confirm").getAsString() : null;
    }

    public JsonObject getParameters() {
        return parameters;
    }
}
