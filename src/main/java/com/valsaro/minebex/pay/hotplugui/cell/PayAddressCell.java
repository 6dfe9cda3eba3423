package com.valsaro.minebex.pay.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.order.hotpotui.cell.OrderTextCell;

/**
 * The checkout's delivery address row: the consignee on the left, the address on the right
 * (properties left_text, right_text), and whether the buyer has an address (has_address); a tap
 * chooses or adds one.
 */
public class PayAddressCell extends OrderTextCell {

    public PayAddressCell(JsonObject json) {
        super(json);
    }

    public String getAddress() {
        return rightText;
    }

    public boolean getHasAddress() {
        String has = getStringValueFromFields("has_address");
        return "1".equals(has) || "true".equals(has);
    }
}
