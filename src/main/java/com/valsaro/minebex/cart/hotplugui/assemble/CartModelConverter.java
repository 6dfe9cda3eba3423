/*
 * Turns the cart response's JSON into cell lists. Each JSON array inside mGroups becomes a run of
 * cells sharing one new CellContainer; mFooter becomes a single footer cell, and each element of
 * mHeaders becomes a header cell. CartCellFactory builds every cell from its JSON object.
 */
package com.valsaro.minebex.cart.hotplugui.assemble;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.minebex.cart.hotplugui.cell.CartCellFactory;
import com.valsaro.minebex.cart.model.CartModel;
import com.valsaro.minebex.hbhotplugui.assemble.ModelConverter;
import com.valsaro.minebex.hbhotplugui.cell.CellContainer;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.model.CellModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车数据模型的转换器
 *
 */

public class CartModelConverter implements ModelConverter<CartModel, CellModel> {

    @Override
    public CellModel convert(CartModel cartModel) {
        CellModel ret = new CellModel();
        if (cartModel != null) {
            // 解析groups的Cell
            JsonArray groups = cartModel.mGroups;
            // mGroups is iterated without a null check, so it must be present whenever cartModel
            // is non-null; group elements that are not arrays are skipped.
            for (JsonElement group : groups) {
                if (group.isJsonArray()) {
                    JsonArray children = group.getAsJsonArray();
                    // children is never null here, so parseCells always returns a list.
                    List<ItemCell> cells = parseCells(children);
                    ret.getCells().addAll(cells);
                }
            }
            // 解析footers的cell
            JsonObject footer = cartModel.mFooter;
            if (footer != null) {
                // A single footer object yields exactly one footer cell.
                ItemCell footerCell =CartCellFactory.createCell(footer);
                ret.footerCells.add(footerCell);
            }
            //解析headers的cell
            JsonArray headers = cartModel.mHeaders;
            if (headers != null) {
                for (JsonElement header : headers) {
                    JsonObject object = header.getAsJsonObject();
                    if (object != null) {
                        // Header cells get no parent container, unlike the group cells built in
                        // parseCells.
                        ItemCell topCell = CartCellFactory.createCell(object);
                        ret.headerCells.add(topCell);
                    }
                }
            }
        }
        return ret;
    }

    private List<ItemCell> parseCells(JsonArray items) {
        if (items == null) {
            return null;
        }

        List<ItemCell> ret = new ArrayList<>();
        // One container per group: every cell built from the same array shares it, while elements
        // that are not objects and cells the factory returns as null are left out.
        CellContainer parent = new CellContainer();
        for (JsonElement item : items) {
            if (item.isJsonObject()) {
                ItemCell cell = CartCellFactory.createCell(item.getAsJsonObject());
                if (cell != null) {
                    // The parent link is what lets CartCellArranger add a tip divider to the same
                    // container as its tip.
                    cell.setParent(parent);
                    parent.addCell(cell);
                    ret.add(cell);
                }
            }
        }
        return ret;
    }
}
