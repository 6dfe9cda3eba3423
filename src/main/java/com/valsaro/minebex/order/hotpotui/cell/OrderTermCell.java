/*
 * Item cell built for ORDER_DETAIL_TERM_TIP entries; getTitle reads its row1_text field, and
 * OrderTermHolder puts that text into its title view.
 */
package com.valsaro.minebex.order.hotpotui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class OrderTermCell extends ItemCell<Object>{
    public OrderTermCell(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getTitle() {
        return getHtmlStringValueFromFields("row1_text", "row1_text");
    }
}
