package com.valsaro.minebex.hbhotplugui.cell;

/**
 * A thin line between two cells.
 */
public class ItemDividerLineCell extends ItemCell<Object> {

    public ItemDividerLineCell() {
        super(null);
    }
}
