/*
 * Reads a shop's summary texts and subtotal from its cell JSON once, when built.
 */
package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * Cell for "summary": a shop's subtotal (in fen), its discount and oversea taxes.
 */
public class CartSummaryCell extends ItemCell<Object> {

    public String mOverseaTaxInfo;
    public String mDiscountInfo;
    public int mSubTotal;

    public CartSummaryCell(JsonObject json) {
        super(json);
        mOverseaTaxInfo = getValueByStringOrObjectField("oversea_taxes", "text");
        mDiscountInfo = getValueByStringOrObjectField("discount", "text");
        String subtotal = getValueByStringOrObjectField("subtotal", "value");
        // A missing subtotal gives 0; a value that is not a whole number throws
        // NumberFormatException from the constructor.
        mSubTotal = subtotal == null ? 0 : Integer.parseInt(subtotal);
    }
}
