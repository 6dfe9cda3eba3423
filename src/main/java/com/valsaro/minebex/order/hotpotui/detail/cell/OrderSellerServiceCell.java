/*
 * Wraps a cell's JSON as an ItemCell with no typed payload. The constructor only passes the JSON
 * on to ItemCell.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderSellerServiceCell extends ItemCell<Object> {

    public OrderSellerServiceCell(JsonObject json) {
        super(json);
    }
}
