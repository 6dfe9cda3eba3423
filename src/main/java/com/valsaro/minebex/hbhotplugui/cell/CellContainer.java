package com.valsaro.minebex.hbhotplugui.cell;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one group (e.g. one shop in the cart), which each of them names as its parent.
 */
public class CellContainer {

    private final List<ItemCell> children = new ArrayList<>();

    public void addCell(ItemCell cell) {
        children.add(cell);
    }

    public List<ItemCell> getChildren() {
        return children;
    }
}
