package com.valsaro.minebex.cart.hotplugui.cell;

import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * The line between two tips in a row.
 */
public class CartTipDividerLineCell extends ItemCell<Object> {

    /** Whether the tips it stands between are folded away. */
    public boolean mIsCollapsed;

    public CartTipDividerLineCell() {
        super(null);
    }
}
