/*
 * Holds one product line of an order. Its five values are read as strings from the cell's fields
 * when the cell is built.
 */
package com.valsaro.minebex.order.hotpotui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * One product of an order: picture, title, its options, price and count.
 */
public class OrderProductCell extends ItemCell<Object> {

    public final String img;
    public final String title;
    public final String sku;
    public final String price;
    public final String num;

    public OrderProductCell(JsonObject json) {
        super(json);
        img = getStringValueFromFields("img");
        title = getStringValueFromFields("title");
        sku = getStringValueFromFields("sku");
        // Price and count stay as the strings the server sent; nothing here parses them into
        // numbers.
        price = getStringValueFromFields("price");
        num = getStringValueFromFields("num");
    }
}
