package com.valsaro.minebex.order.hotpotui.cell;

import com.google.gson.JsonObject;

/**
 * The top row of an order
 */
public class OrderHeaderCell extends OrderTextCell {

    public OrderHeaderCell(JsonObject json) {
        super(json);
    }
}
