/*
 * Takes the notice text from the title field once, when the cell is built from its JSON.
 */
package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * Cell for "oversea_warning": the notice under oversea products.
 */
public class CartOverseaWarningCell extends ItemCell<Object> {

    public String mTitle;

    public CartOverseaWarningCell(JsonObject json) {
        super(json);
        mTitle = getValueByStringOrObjectField("title", "text");
    }
}
