package com.valsaro.minebex.order.hotpotui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * An order row of a text on the left and one on the right, each a string or {text, color}.
 */
public class OrderTextCell extends ItemCell<Object> {

    public final String leftText;
    public final String rightText;
    public final String rightColor;

    public OrderTextCell(JsonObject json) {
        super(json);
        leftText = getValueByStringOrObjectField("left_text", "text");
        rightText = getValueByStringOrObjectField("right_text", "text");
        rightColor = getValueByStringOrObjectField("right_text", "color", false);
    }
}
