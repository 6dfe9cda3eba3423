package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderExpenseCell extends ItemCell<Object> {

    public OrderExpenseCell(JsonObject json) {
        super(json);
    }
}
