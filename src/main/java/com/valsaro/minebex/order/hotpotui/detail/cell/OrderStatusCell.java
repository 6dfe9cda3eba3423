/*
 * Gives a cell its own type and reuses OrderTextCell's handling of the JSON, so OrderTextHolder
 * accepts it.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.order.hotpotui.cell.OrderTextCell;

public class OrderStatusCell extends OrderTextCell {

    public OrderStatusCell(JsonObject json) {
        super(json);
    }
}
