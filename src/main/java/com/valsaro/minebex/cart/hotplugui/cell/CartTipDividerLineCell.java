package com.valsaro.minebex.cart.hotplugui.cell;

import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * The line between two tips in a row.
 */
public class CartTipDividerLineCell extends ItemCell<Object> {

    public CartTipDividerLineCell() {
        super(null);
    }
}
