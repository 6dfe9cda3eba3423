package com.valsaro.minebex.order.hotpotui.cell;

import com.google.gson.JsonObject;

/**
 * The shop an order was bought from.
 */
public class OrderShopCell extends OrderTextCell {

    public OrderShopCell(JsonObject json) {
        super(json);
    }
}
