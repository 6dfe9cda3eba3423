/*
 * Model for a cart row that groups items sold together. The constructor uses ItemCell's field
 * helpers to read left and right icon URLs, a title and a subtitle, each with its color, plus an
 * optional activity id.
 */
package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class CartPackSellCell extends ItemCell<Object>{
    public String leftIcon;
    public String rightIcon;
    public String title;
    public String titleColor;
    public String rightText;
    public String rightTextColor;
    /**
     * Stays null when the JSON has no "activity_id", and analyseActivityId returns it unchanged.
     */
    public String activity_id;

    public CartPackSellCell(JsonObject json) {
        super(json);
        leftIcon = getValueByStringOrObjectField("left_icon", "url");
        rightIcon = getValueByStringOrObjectField("right_icon", "url");
        title = getValueByStringOrObjectField("title", "text");
        titleColor = getValueByStringOrObjectField("title", "color", false);
        // The "subtitle" object supplies both the right-hand text and its color.
        rightText = getValueByStringOrObjectField("subtitle", "text");
        rightTextColor = getValueByStringOrObjectField("subtitle", "color", false);

        if (json.has("activity_id")){
            activity_id = json.get("activity_id").getAsString();
        }
    }

    public String analyseActivityId() {
        return activity_id;
    }
}
