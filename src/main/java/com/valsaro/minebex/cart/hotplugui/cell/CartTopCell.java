package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * Cell for "top": the notice line at the top of the cart.
 */
public class CartTopCell extends ItemCell<Object> {

    public String mTitle;

    public CartTopCell(JsonObject json) {
        super(json);
        mTitle = getValueByStringOrObjectField("title", "text");
    }
}
