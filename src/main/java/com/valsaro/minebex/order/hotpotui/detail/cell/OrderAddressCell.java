package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderAddressCell extends ItemCell<Object> {

    public OrderAddressCell(JsonObject json) {
        super(json);
    }
}
