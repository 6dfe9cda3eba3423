package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.model.ActionData;

/**
 * Cell for "action": the button under a group (e.g. clear all invalid products).
 */
public class CartActionCell extends ItemCell<Object> {

    public ActionData mBtnClearAllData;

    public CartActionCell(JsonObject json) {
        super(json);
        mBtnClearAllData = ActionData.from(getJsonObjectFromFields("button"));
    }
}
