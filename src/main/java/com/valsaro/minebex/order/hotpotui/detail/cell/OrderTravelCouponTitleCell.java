/*
 * Wraps a cell's JSON as an ItemCell with no typed payload. The constructor does nothing beyond
 * calling ItemCell's constructor.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderTravelCouponTitleCell extends ItemCell<Object> {

    public OrderTravelCouponTitleCell(JsonObject json) {
        super(json);
    }
}
