package com.valsaro.minebex.order.hotpotui.cell;

import com.google.gson.JsonObject;

/**
 * The count and total of an order.
 */
public class OrderSummaryCell extends OrderTextCell {

    public OrderSummaryCell(JsonObject json) {
        super(json);
    }
}
