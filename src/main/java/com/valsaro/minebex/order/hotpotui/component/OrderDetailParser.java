/*
 * Turns one order's detail response into cells. Each entry of groups that is a JSON object goes to
 * OrderCellFactory. The result is kept only if it is a listed text row, a product or, when the
 * detail was not opened from a chat, an action row. registerViewTypes registers a holder for
 * exactly the kinds parse can keep.
 */
package com.valsaro.minebex.order.hotpotui.component;

import android.view.View;

import com.google.gson.JsonElement;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.component.DataParser;
import com.valsaro.minebex.hbhotplugui.model.CellModel;
import com.valsaro.minebex.hbhotplugui.model.CommonModel;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeRegister;
import com.valsaro.minebex.order.hotpotui.cell.OrderActionCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderCellFactory;
import com.valsaro.minebex.order.hotpotui.cell.OrderProductCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderTextCell;
import com.valsaro.minebex.order.hotpotui.holder.OrderActionHolder;
import com.valsaro.minebex.order.hotpotui.holder.OrderProductHolder;
import com.valsaro.minebex.order.hotpotui.holder.OrderTextHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Makes the cells of one order's detail: groups holds its cells, one JSON object each. Cells of
 * a type the detail has no view for are left out; opened from a chat, the detail shows no order
 * actions.
 */
public class OrderDetailParser implements DataParser, HotPlugEngine.ViewTypeProvider {

    /** The detail's text rows: status, address, order facts, payment, expenses, shipment. */
    static final List<Class<? extends OrderTextCell>> TEXT_CELLS = Arrays.<Class<? extends OrderTextCell>>asList(
            com.valsaro.minebex.order.hotpotui.detail.cell.OrderStatusCell.class,
            com.valsaro.minebex.order.hotpotui.detail.cell.OrderAddressCell.class,
            com.valsaro.minebex.order.hotpotui.detail.cell.OrderBaseInfoCell.class,
            com.valsaro.minebex.order.hotpotui.detail.cell.OrderPaymentCell.class,
            com.valsaro.minebex.order.hotpotui.detail.cell.OrderExpenseCell.class,
            com.valsaro.minebex.order.hotpotui.detail.cell.OrderShipmentsCell.class);

    /**
     * Fixed for the parser's lifetime; OrderCellConfig passes it in when it creates the parser.
     */
    private final boolean fromChat;

    public OrderDetailParser(boolean fromChat) {
        this.fromChat = fromChat;
    }

    /**
     * The cells come back in the order of groups. A null model, or one whose groups is null, gives
     * an empty CellModel.
     */
    public CellModel parse(CommonModel model) {
        CellModel cells = new CellModel();
        if (model == null || model.mGroups == null) {
            return cells;
        }
        for (JsonElement json : model.mGroups) {
            // Entries that are not objects, and those the factory returns null for, are skipped
            // without an error.
            ItemCell cell = json.isJsonObject() ? OrderCellFactory.createCell(json.getAsJsonObject()) : null;
            // TEXT_CELLS is checked by exact class, so a subclass of a listed row would be
            // dropped. Products and actions, by contrast, are matched with instanceof.
            if (cell != null && (TEXT_CELLS.contains(cell.getClass()) || cell instanceof OrderProductCell
                    || (cell instanceof OrderActionCell && !fromChat))) {
                cells.getCells().add(cell);
            }
        }
        return cells;
    }

    @Override
    public void registerViewTypes(ViewTypeRegister<View> register) {
        // Every listed text row class needs its own registration, all sharing the one text holder.
        for (Class<? extends OrderTextCell> type : TEXT_CELLS) {
            register.register(type, new OrderTextHolder.Factory());
        }
        register.register(OrderProductCell.class, new OrderProductHolder.Factory());
        register.register(OrderActionCell.class, new OrderActionHolder.Factory());
    }
}
