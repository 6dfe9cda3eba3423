/*
 * A detail cell with no fields of its own beyond ItemCell; code tells it apart by its class.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderCertificateCell extends ItemCell<Object> {

    public OrderCertificateCell(JsonObject json) {
        super(json);
    }
}
