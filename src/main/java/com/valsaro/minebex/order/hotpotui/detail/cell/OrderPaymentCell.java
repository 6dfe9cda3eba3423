package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderPaymentCell extends ItemCell<Object> {

    public OrderPaymentCell(JsonObject json) {
        super(json);
    }
}
