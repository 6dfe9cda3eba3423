package com.valsaro.minebex.hbhotplugui.cell;

/**
 * A thin line between two cells, indented by a blank on its left.
 */
public class ItemDividerLineWithBlankCell extends ItemCell<Object> {

    public ItemDividerLineWithBlankCell() {
        super(null);
    }
}
