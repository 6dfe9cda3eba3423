package com.valsaro.minebex.hbhotplugui.model;

import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells a parser made from one answer.
 */
public class CellModel {

    private final List<ItemCell> cells = new ArrayList<>();
    /** Cells drawn above and below the list (e.g. the cart's tips and its footer bar). */
    public final List<ItemCell> headerCells = new ArrayList<>();
    public final List<ItemCell> footerCells = new ArrayList<>();

    public List<ItemCell> getCells() {
        return cells;
    }

    public List<ItemCell> getHeaderCells() {
        return headerCells;
    }

    public List<ItemCell> getFooterCells() {
        return footerCells;
    }
}
