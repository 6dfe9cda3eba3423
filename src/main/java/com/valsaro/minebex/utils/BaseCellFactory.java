package com.valsaro.minebex.utils;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.HotPlugAutumnCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * The base of the cell factories: a cell_type no factory knows gives a template cell when it
 * names a template, else no cell (null).
 */
public class BaseCellFactory {

    protected static ItemCell createDefaultCell(JsonObject json) {
        return HotPlugAutumnCell.isTemplateCell(json) ? new HotPlugAutumnCell(json) : null;
    }
}
