/*
 * One text row of the order detail; OrderDetailParser keeps it and draws it with OrderTextHolder.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.order.hotpotui.cell.OrderTextCell;

public class OrderAddressCell extends OrderTextCell {

    public OrderAddressCell(JsonObject json) {
        super(json);
    }
}
