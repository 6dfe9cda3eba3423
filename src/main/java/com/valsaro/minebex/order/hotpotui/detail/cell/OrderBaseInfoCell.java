package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderBaseInfoCell extends ItemCell<Object> {

    public OrderBaseInfoCell(JsonObject json) {
        super(json);
    }
}
