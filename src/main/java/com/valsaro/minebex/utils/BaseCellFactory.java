package com.valsaro.minebex.utils;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * The base of the cell factories: a cell_type no factory knows gives no cell (null).
 */
public class BaseCellFactory {

    protected static ItemCell createDefaultCell(JsonObject json) {
        return null;
    }
}
