/*
 * Reads a quantity picker's state from a JSON object once, in the constructor, and then hands out
 * the minus and plus actions built by ClickEventFactory.
 */
package com.valsaro.minebex.model;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEventFactory;

/**
 * A quantity picker in a cell: {"value", "max_value", "minus": {action}, "plus": {action}}.
 */
public class NumPickerCtrlData {

    public int mValue;
    public int mMaxValue;
    private ClickEvent minusClickAction;
    private ClickEvent plusClickAction;

    public NumPickerCtrlData(JsonObject json) {
        // A missing "value" gives 1 and a missing "max_value" gives 0. A present value that is not
        // a number makes getAsInt throw.
        mValue = json.has("value") ? json.get("value").getAsInt() : 1;
        mMaxValue = json.has("max_value") ? json.get("max_value").getAsInt() : 0;
        // An action is built only when its key holds a JSON object; otherwise its getter returns
        // null.
        minusClickAction = json.has("minus") && json.get("minus").isJsonObject()
                ? ClickEventFactory.create(json.getAsJsonObject("minus")) : null;
        plusClickAction = json.has("plus") && json.get("plus").isJsonObject()
                ? ClickEventFactory.create(json.getAsJsonObject("plus")) : null;
    }

    public ClickEvent getMinusClickAction() {
        return minusClickAction;
    }

    public ClickEvent getPlusClickAction() {
        return plusClickAction;
    }
}
