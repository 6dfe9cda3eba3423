package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.cart.utils.EditMode;
import com.valsaro.minebex.cart.utils.EditModeAware;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.model.ActionData;
import com.valsaro.minebex.hbhotplugui.model.CtrlData;

/**
 * Cell for "shop": a shop's row above its products (select all of the shop, its name as labels,
 * a link on the right such as getting the shop's coupons, and the switch to edit its products).
 */
public class CartShopCell extends ItemCell<Object> implements EditModeAware {

    public boolean mIsSelected;
    public CtrlData mCheckboxCtrlData;
    /** The shop's name and its tags, as LabelsView draws them. */
    public String labelTags;
    public ActionData mRightTitleCtrlData;
    public EditMode mEditMode = EditMode.NORMAL;

    public CartShopCell(JsonObject json) {
        super(json);
        mCheckboxCtrlData = CtrlData.from(getJsonObjectFromFields("checkbox"));
        mIsSelected = "true".equals(getValueByStringOrObjectField("checkbox", "checked", false));
        labelTags = getFieldElement("title") == null ? null : getFieldElement("title").toString();
        mRightTitleCtrlData = ActionData.from(getJsonObjectFromFields("right_title"));
    }

    @Override
    public EditMode getEditMode() {
        return mEditMode;
    }

    @Override
    public void setEditMode(EditMode editMode) {
        mEditMode = editMode;
    }
}
