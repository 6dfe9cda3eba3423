package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * Cell for "coupon": a shop's coupon offer (icon, text, and an arrow when it opens something).
 */
public class CartCouponCell extends ItemCell<Object> {

    public String mLeftIconUrl;
    public String mLeftTitle;
    public String mRightTitle;
    public boolean mIsShowArrow;

    public CartCouponCell(JsonObject json) {
        super(json);
        mLeftIconUrl = getValueByStringOrObjectField("left_icon", "url");
        mLeftTitle = getValueByStringOrObjectField("left_title", "text");
        mRightTitle = getValueByStringOrObjectField("right_title", "text");
        mIsShowArrow = isClickable();
    }
}
