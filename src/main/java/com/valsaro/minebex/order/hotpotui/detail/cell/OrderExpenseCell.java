/*
 * The expenses row of the detail; OrderDetailParser keeps it and draws it with OrderTextHolder.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.order.hotpotui.cell.OrderTextCell;

public class OrderExpenseCell extends OrderTextCell {

    public OrderExpenseCell(JsonObject json) {
        super(json);
    }
}
