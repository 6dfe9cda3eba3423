package com.valsaro.minebex.hbhotplugui.assemble;

import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

import java.util.List;

/**
 * A hot-plug component that lays out a list's cells, e.g. puts dividers between them.
 */
public interface CellArranger {

    List<ItemCell> arrange(List<ItemCell> cells);
}
