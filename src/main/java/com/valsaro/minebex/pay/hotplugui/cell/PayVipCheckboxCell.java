/*
 * Wraps one JSON cell for a selectable VIP option and exposes its fields as strings, each read by
 * key through the inherited getStringValueFromFields.
 */
package com.valsaro.minebex.pay.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class PayVipCheckboxCell extends ItemCell<Object> {

    public PayVipCheckboxCell(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getLeftIcon() {
        return getStringValueFromFields("left_icon");
    }

    public String getTitle() {
        return getStringValueFromFields("title");
    }

    public String getDesc() {
        return getStringValueFromFields("desc");
    }

    public String getPrice() {
        return getStringValueFromFields("price");
    }

    public String getPromotion() {
        return getStringValueFromFields("promotion");
    }

    /**
     * Reads the key check, not checked, and returns the raw string, so callers must interpret its
     * value themselves.
     */
    public String getChecked() {
        return getStringValueFromFields("check");
    }

}
