package com.valsaro.minebex.order.hotpotui.cell;

import com.google.gson.JsonObject;

/**
 * A row that asks for the buyer's identity for a cross-border order.
 */
public class OrderCheckIDCardCell extends OrderTextCell {

    public OrderCheckIDCardCell(JsonObject json) {
        super(json);
    }
}
