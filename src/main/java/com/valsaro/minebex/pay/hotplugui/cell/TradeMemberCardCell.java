/*
 * Exposes a member-card row cell built from JSON as display strings; plain keys go through
 * getStringValueFromFields, while the right label's text and color are read as sub-fields of
 * right_label.
 */
package com.valsaro.minebex.pay.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.utils.ColorUtils;

public class TradeMemberCardCell extends ItemCell<Object> {

    public TradeMemberCardCell(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getLeftIcon() {
        return getStringValueFromFields("left_icon");
    }

    public String getTitle() {
        return getStringValueFromFields("title");
    }

    public String getSubTitle() {
        return getStringValueFromFields("sub_title");
    }

    public String getRightLabelText() {
        return getValueByStringOrObjectField("right_label", "text");
    }

    public String getRightLabelColor() {
        // The raw color is passed through ColorUtils.formatColor, so callers get the formatted
        // form rather than the JSON value.
        String labelColor = getValueByStringOrObjectField("right_label", "color");
        return ColorUtils.formatColor(labelColor);
    }

    public String getRightIcon() {
        return getStringValueFromFields("right_icon");
    }
}
