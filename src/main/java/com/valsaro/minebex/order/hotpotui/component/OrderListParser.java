/*
 * Turns one page of the order list into a flat run of cells. groups holds one array per order, and
 * each object in that array is built by OrderCellFactory. Only the kinds that isListCell accepts
 * are kept. registerViewTypes gives those kinds their holders, plus the gap cell that
 * OrderListCellProcessor adds between orders.
 */
package com.valsaro.minebex.order.hotpotui.component;

import android.view.View;

import com.google.gson.JsonElement;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.BundleDividerLineCell;
import com.valsaro.minebex.hbhotplugui.cell.HotPlugAutumnCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.component.DataParser;
import com.valsaro.minebex.hbhotplugui.model.CellModel;
import com.valsaro.minebex.hbhotplugui.viewholder.BundleDividerViewHolder;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeRegister;
import com.valsaro.minebex.order.hotpotui.cell.OrderActionCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderAskAllCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderCellFactory;
import com.valsaro.minebex.order.hotpotui.cell.OrderCheckIDCardCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderHeaderCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderProductCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderShopCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderSummaryCell;
import com.valsaro.minebex.order.hotpotui.holder.OrderActionHolder;
import com.valsaro.minebex.order.hotpotui.holder.OrderProductHolder;
import com.valsaro.minebex.order.hotpotui.holder.OrderTextHolder;
import com.valsaro.minebex.order.model.OrderListModel;

/**
 * Makes the cells of one page of orders: groups holds one array of cells per order. Cells of a
 * type the list has no view for are left out.
 */
public class OrderListParser implements DataParser, HotPlugEngine.ViewTypeProvider {

    /**
     * Orders keep their server order, and so do the cells within each order. A null model, or one
     * whose groups is null, gives an empty CellModel.
     */
    public CellModel parse(OrderListModel model, boolean firstPage) {
        CellModel cells = new CellModel();
        if (model == null || model.mGroups == null) {
            return cells;
        }
        for (JsonElement group : model.mGroups) {
            // A group that is not an array is skipped whole, so that order does not appear,
            // without any error.
            if (!group.isJsonArray()) {
                continue;
            }
            for (JsonElement json : group.getAsJsonArray()) {
                // Inside an order's array, entries that are not objects, and those the factory
                // cannot build, are left out. Example: header, shop, "x", product, summary gives
                // header, shop, product, summary.
                ItemCell cell = json.isJsonObject() ? OrderCellFactory.createCell(json.getAsJsonObject()) : null;
                if (cell != null && isListCell(cell)) {
                    cells.getCells().add(cell);
                }
            }
        }
        return cells;
    }

    /**
     * Uses instanceof, so subclasses of these types also pass. The template cell is kept here, but
     * its view type comes from AutumnTemplateComponent, which registers it only when an engine is
     * present.
     */
    private static boolean isListCell(ItemCell cell) {
        return cell instanceof OrderHeaderCell || cell instanceof OrderShopCell || cell instanceof OrderProductCell
                || cell instanceof OrderSummaryCell || cell instanceof OrderActionCell
                || cell instanceof OrderCheckIDCardCell || cell instanceof OrderAskAllCell
                || cell instanceof HotPlugAutumnCell;
    }

    @Override
    public void registerViewTypes(ViewTypeRegister<View> register) {
        register.register(OrderHeaderCell.class, new OrderTextHolder.Factory());
        register.register(OrderShopCell.class, new OrderTextHolder.Factory());
        register.register(OrderSummaryCell.class, new OrderTextHolder.Factory());
        register.register(OrderCheckIDCardCell.class, new OrderTextHolder.Factory());
        register.register(OrderAskAllCell.class, new OrderTextHolder.Factory());
        register.register(OrderProductCell.class, new OrderProductHolder.Factory());
        register.register(OrderActionCell.class, new OrderActionHolder.Factory());
        // Needed for the gap cells that OrderListCellProcessor puts before each order's header.
        register.register(BundleDividerLineCell.class, new BundleDividerViewHolder.BundleDividerFactory());
    }
}
