/*
 * The order facts row of the detail; OrderDetailParser keeps it and draws it with OrderTextHolder.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.order.hotpotui.cell.OrderTextCell;

public class OrderBaseInfoCell extends OrderTextCell {

    public OrderBaseInfoCell(JsonObject json) {
        super(json);
    }
}
