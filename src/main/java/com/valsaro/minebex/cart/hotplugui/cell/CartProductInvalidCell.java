package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.model.ActionData;

/**
 * Cell for "product_invalid": a product in the cart that can no longer be bought, with its two
 * buttons (move to favourites, find similar).
 */
public class CartProductInvalidCell extends CartProductBaseCell {

    public ActionData mInvalidLeftActionData;
    public ActionData mInvalidRightActionData;

    public CartProductInvalidCell(JsonObject json) {
        super(json);
        mInvalidLeftActionData = ActionData.from(getJsonObjectFromFields("left_button"));
        mInvalidRightActionData = ActionData.from(getJsonObjectFromFields("right_button"));
    }
}
