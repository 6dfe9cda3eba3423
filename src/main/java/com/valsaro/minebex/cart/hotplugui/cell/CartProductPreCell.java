package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;

/**
 * Cell for "product_pre": a product in the cart whose sale has not begun yet.
 */
public class CartProductPreCell extends CartProductBaseCell {

    /** The price in fen. */
    public int mPrice;
    public String mOrigPrice;
    public String mProductNum;

    public CartProductPreCell(JsonObject json) {
        super(json);
        String price = getValueByStringOrObjectField("price", "value");
        mPrice = price == null ? 0 : Integer.parseInt(price);
        mOrigPrice = getValueByStringOrObjectField("origin_price", "text");
        mProductNum = getValueByStringOrObjectField("num", "text");
    }
}
