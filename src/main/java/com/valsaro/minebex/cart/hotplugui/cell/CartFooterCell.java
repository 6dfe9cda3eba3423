/*
 * Copies the footer block's JSON into public fields once, in the constructor, using ItemCell's
 * field lookups. Later changes to the JSON are not reflected.
 */
package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.model.CtrlData;

/**
 * Cell for "footer": the cart's bottom bar (select all, total and savings, pay; in edit mode
 * delete and move to favourites).
 */
public class CartFooterCell extends ItemCell<Object> {

    public boolean mChecked;
    public boolean mEnabled;
    public String mTitle;
    public String mSubTitle;
    public CtrlData mCheckboxCtrlData;
    public CtrlData mPayCtrlData;
    public CtrlData mDeleteCtrlData;
    public CtrlData mFavoriteCtrlData;

    public CartFooterCell(JsonObject json) {
        super(json);
        mCheckboxCtrlData = CtrlData.from(getJsonObjectFromFields("checkbox"));
        // The box is checked only when checked is the text "true"; a missing value or any other
        // value leaves it unchecked.
        mChecked = "true".equals(getValueByStringOrObjectField("checkbox", "checked", false));
        // The footer stays enabled unless the field is exactly "false", so a missing enabled field
        // means enabled.
        mEnabled = !"false".equals(getStringValueFromFields("enabled"));
        mTitle = getValueByStringOrObjectField("title", "text");
        mSubTitle = getValueByStringOrObjectField("subtitle", "text");
        mPayCtrlData = CtrlData.from(getJsonObjectFromFields("pay"));
        mDeleteCtrlData = CtrlData.from(getJsonObjectFromFields("delete"));
        mFavoriteCtrlData = CtrlData.from(getJsonObjectFromFields("favorite"));
    }
}
