package com.valsaro.minebex.hbhotplugui.model;

import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells a parser made from one answer.
 */
public class CellModel {

    private final List<ItemCell> cells = new ArrayList<>();

    public List<ItemCell> getCells() {
        return cells;
    }
}
