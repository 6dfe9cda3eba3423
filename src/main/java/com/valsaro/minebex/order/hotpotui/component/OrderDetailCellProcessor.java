/*
 * Puts a BundleDividerLineCell gap wherever the run of cells changes kind. All text rows count as
 * one kind and all products as another; any other cell counts by its own class.
 */
package com.valsaro.minebex.order.hotpotui.component;

import com.valsaro.minebex.hbhotplugui.cell.BundleDividerLineCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.component.CellProcessor;
import com.valsaro.minebex.order.hotpotui.cell.OrderProductCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderTextCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the detail's blocks apart: a gap where a block of another kind (text rows, products)
 * begins.
 */
public class OrderDetailCellProcessor implements CellProcessor {

    public List<ItemCell> process(List<ItemCell> cells) {
        List<ItemCell> arranged = new ArrayList<>();
        // Null until the first cell, so no gap goes above the first block.
        Class<?> last = null;
        for (ItemCell cell : cells) {
            // Any OrderTextCell subclass is treated as OrderTextCell, so status, address and
            // payment rows that follow one another stay together with no gap between them.
            Class<?> kind = cell instanceof OrderProductCell ? OrderProductCell.class
                    : cell instanceof OrderTextCell ? OrderTextCell.class : cell.getClass();
            // Example: text, text, product, product, action gives text, text, gap, product,
            // product, gap, action, so seven cells.
            if (last != null && kind != last) {
                arranged.add(new BundleDividerLineCell());
            }
            arranged.add(cell);
            last = kind;
        }
        return arranged;
    }
}
