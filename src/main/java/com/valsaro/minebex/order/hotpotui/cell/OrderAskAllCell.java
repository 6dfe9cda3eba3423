package com.valsaro.minebex.order.hotpotui.cell;

import com.google.gson.JsonObject;

/**
 * A row that points to the help for all orders.
 */
public class OrderAskAllCell extends OrderTextCell {

    public OrderAskAllCell(JsonObject json) {
        super(json);
    }
}
