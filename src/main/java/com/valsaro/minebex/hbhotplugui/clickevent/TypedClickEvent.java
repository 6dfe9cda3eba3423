package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

/**
 * A tap that the screen itself handles by its type (e.g. cart_get_coupon), rather than opening a
 * target or calling the server.
 */
public class TypedClickEvent extends ClickEvent {

    public TypedClickEvent(JsonObject json) {
        super(json);
    }
}
