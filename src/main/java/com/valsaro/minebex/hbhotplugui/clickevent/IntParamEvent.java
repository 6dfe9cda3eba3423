package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

/**
 * A tap whose parameters are numbers the screen reads with getInt (e.g. the item, SKU and cart
 * ids of "sku", choosing a product's SKU again).
 */
public class IntParamEvent extends TypedClickEvent {

    public IntParamEvent(JsonObject json) {
        super(json);
    }
}
