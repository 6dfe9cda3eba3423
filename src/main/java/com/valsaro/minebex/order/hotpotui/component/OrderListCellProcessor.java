/*
 * Puts a BundleDividerLineCell gap before each order's header cell, which sets one order apart
 * from the next.
 */
package com.valsaro.minebex.order.hotpotui.component;

import com.valsaro.minebex.hbhotplugui.cell.BundleDividerLineCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.component.CellProcessor;
import com.valsaro.minebex.order.hotpotui.cell.OrderHeaderCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the orders of a page apart: a gap before each order's top row.
 */
public class OrderListCellProcessor implements CellProcessor {

    public List<ItemCell> process(List<ItemCell> cells) {
        List<ItemCell> arranged = new ArrayList<>();
        // A gap also goes above the first order. Example: header, product, action, header, product
        // gives gap, header, product, action, gap, header, product.
        for (ItemCell cell : cells) {
            if (cell instanceof OrderHeaderCell) {
                arranged.add(new BundleDividerLineCell());
            }
            arranged.add(cell);
        }
        return arranged;
    }
}
