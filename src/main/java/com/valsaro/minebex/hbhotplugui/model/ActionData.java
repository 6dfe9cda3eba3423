package com.valsaro.minebex.hbhotplugui.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEventFactory;

/**
 * A control inside a cell (a button, a check box, a link): its text and what a tap on it does,
 * from {"text", "action": {...}}.
 */
public class ActionData {

    public String text;
    private ClickEvent clickEvent;

    public ActionData(JsonObject json) {
        JsonElement value = json.get("text");
        text = value != null && value.isJsonPrimitive() ? value.getAsString() : null;
        if (json.has("action") && json.get("action").isJsonObject()) {
            clickEvent = ClickEventFactory.create(json.getAsJsonObject("action"));
        }
    }

    /**
     * The control of a cell's field; null when the field is no object.
     */
    public static ActionData from(JsonObject field) {
        return field == null ? null : new ActionData(field);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
