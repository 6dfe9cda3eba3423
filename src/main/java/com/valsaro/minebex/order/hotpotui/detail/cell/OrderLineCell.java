/*
 * A detail cell with no fields of its own beyond ItemCell; its class is what sets it apart.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderLineCell extends ItemCell<Object> {

    public OrderLineCell(JsonObject json) {
        super(json);
    }
}
