package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderStatusCell extends ItemCell<Object> {

    public OrderStatusCell(JsonObject json) {
        super(json);
    }
}
