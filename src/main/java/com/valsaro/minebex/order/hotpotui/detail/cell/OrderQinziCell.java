/*
 * Cell exposing three strings from its JSON (left text, right text and a right icon value), each
 * looked up by key on every getter call rather than cached.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderQinziCell extends ItemCell<Object> {

    public OrderQinziCell(JsonObject rawJson) {
        super(rawJson);
    }

    public String getLeftText() {
        return getStringValueFromFields("left_text");
    }

    public String getRightText() {
        return getStringValueFromFields("right_text");
    }

    public String getRightIcon() {
        return getStringValueFromFields("right_icon");
    }

}
