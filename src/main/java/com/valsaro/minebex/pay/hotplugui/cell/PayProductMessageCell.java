package com.valsaro.minebex.pay.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * The buyer's message to a shop at checkout: the shop's items (item_tag) and the text typed.
 */
public class PayProductMessageCell extends ItemCell<Object> {
    private String message;

    public PayProductMessageCell(JsonObject json) {
        super(json);
        message = getStringValueFromFields("message");
    }

    public String getItemTag() {
        return getStringValueFromFields("item_tag");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
