/*
 * Builds a buyable product row from its cell JSON in the constructor. On top of
 * CartProductBaseCell it adds the selection, the actions, the quantity picker, the prices and the
 * tips. It also holds the edit mode the cart assigns through EditModeAware.
 */
package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.cart.utils.EditMode;
import com.valsaro.minebex.cart.utils.EditModeAware;
import com.valsaro.minebex.hbhotplugui.model.ActionData;
import com.valsaro.minebex.model.NumPickerCtrlData;

/**
 * Cell for "product": a product in the cart that can be bought now (check box, price, quantity;
 * in edit mode the quantity picker, another SKU and delete).
 */
public class CartProductCell extends CartProductBaseCell implements EditModeAware {

    public String mListShowId;
    public boolean mIsSelected;
    public ActionData mCheckboxActionData;
    public ActionData mSkuActionData;
    public ActionData mDeleteActionData;
    public NumPickerCtrlData mNumPickerActionData;
    /** The price in fen. */
    public int mPrice;
    public String mOrigPrice;
    public String mProductNum;
    public String mBottomTip;
    public String mPriceReduceText;
    /** The title and its tags, as LabelsView draws them. */
    public String mLabelTags;

    /**
     * Starts as NORMAL and changes only through setEditMode.
     */
    private EditMode editMode = EditMode.NORMAL;

    public CartProductCell(JsonObject json) {
        super(json);
        mListShowId = getStringValueFromFields("list_show_id");
        mCheckboxActionData = ActionData.from(getJsonObjectFromFields("checkbox"));
        // The row is selected only when checked is the text "true"; anything else leaves it
        // unselected.
        mIsSelected = "true".equals(getValueByStringOrObjectField("checkbox", "checked", false));
        mSkuActionData = ActionData.from(getJsonObjectFromFields("sku_action"));
        mDeleteActionData = ActionData.from(getJsonObjectFromFields("delete"));
        JsonObject numPicker = getJsonObjectFromFields("num_picker");
        // This is null when the block has no num_picker, so callers must check for null before
        // using it.
        mNumPickerActionData = numPicker == null ? null : new NumPickerCtrlData(numPicker);
        String price = getValueByStringOrObjectField("price", "value");
        // A missing price gives 0. A value that is not a whole number makes Integer.parseInt throw
        // NumberFormatException out of the constructor.
        mPrice = price == null ? 0 : Integer.parseInt(price);
        mOrigPrice = getValueByStringOrObjectField("origin_price", "text");
        mProductNum = getValueByStringOrObjectField("num", "text");
        mBottomTip = getValueByStringOrObjectField("bottom_tip", "text");
        mPriceReduceText = getValueByStringOrObjectField("price_reduce", "text");
        // Stores the whole title element serialized as JSON text rather than one value from it; it
        // is null when the field is absent.
        mLabelTags = getFieldElement("title") == null ? null : getFieldElement("title").toString();
    }

    @Override
    public EditMode getEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }
}
