package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderShipmentsCell extends ItemCell<Object> {

    public OrderShipmentsCell(JsonObject json) {
        super(json);
    }
}
