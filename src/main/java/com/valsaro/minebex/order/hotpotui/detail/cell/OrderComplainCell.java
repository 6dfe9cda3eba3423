/*
 * Cell that reads the text and the color of the left_text entry in its JSON, converting the color
 * with HexColorUtil.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.color.HexColorUtil;

public class OrderComplainCell extends ItemCell<Object> {

    public OrderComplainCell(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Set once per instance, right after super(jsonObject) returns, so later changes to the JSON
     * do not reach this field.
     */
    public String mLeftText = getValueByStringOrObjectField("left_text", "text");

    public String mLeftTextColor = HexColorUtil.toHexColor(getValueByStringOrObjectField("left_text", "color",false));

}
