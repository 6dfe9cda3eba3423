/*
 * Turns the JSON cell array of a pay answer into ItemCells and tells the hot-plug engine which
 * view holder draws each one. parse picks the cell class from each object's cell_type and hands
 * every type it does not know to OrderCellFactory. It then keeps only cells whose exact class is
 * in SHOWN. registerViewTypes gives a holder factory to each of those six classes, so the two
 * lists have to change together.
 */
package com.valsaro.minebex.pay.hotplugui.service;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.component.DataParser;
import com.valsaro.minebex.hbhotplugui.model.CellModel;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeRegister;
import com.valsaro.minebex.order.hotpotui.cell.OrderCellFactory;
import com.valsaro.minebex.order.hotpotui.cell.OrderProductCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderShopCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderSummaryCell;
import com.valsaro.minebex.order.hotpotui.holder.OrderProductHolder;
import com.valsaro.minebex.pay.hotplugui.cell.PayAddressCell;
import com.valsaro.minebex.pay.hotplugui.cell.PayUserAgreementCell;
import com.valsaro.minebex.pay.hotplugui.holder.PayCellHolder;
import com.valsaro.minebex.pay.hotplugui.holder.PayMethodsHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Makes the pay screens' cells from the cells of a pay answer: the address row (pay_address), the
 * pay methods (pay_methods), the agreement row (pay_user_agreement), and the order cells the list
 * shows (products, text rows such as the goods total, freight, coupon and total). Cells of other
 * types are left out.
 */
public class PayCellService implements DataParser, HotPlugEngine.ViewTypeProvider {
    /**
     * The check uses getClass(), so a subclass of a listed class is not kept. A cell that
     * OrderCellFactory builds with any other class is dropped here.
     */
    private static final List<Class<?>> SHOWN = Arrays.<Class<?>>asList(PayAddressCell.class, PayMethodsHolder.PayMethodsCell.class,
            PayUserAgreementCell.class, OrderShopCell.class, OrderSummaryCell.class, OrderProductCell.class);

    public CellModel parse(JsonArray json) {
        CellModel cells = new CellModel();
        // A null array gives an empty model rather than null, so callers can call getCells() on
        // the result directly.
        if (json == null) {
            return cells;
        }
        for (JsonElement element : json) {
            // Elements that are not JSON objects, or objects without cell_type, are skipped one by
            // one rather than failing the whole list.
            if (!element.isJsonObject() || !element.getAsJsonObject().has("cell_type")) {
                continue;
            }
            JsonObject obj = element.getAsJsonObject();
            String type = obj.get("cell_type").getAsString();
            ItemCell cell;
            if ("pay_address".equals(type)) {
                cell = new PayAddressCell(obj);
            } else if ("pay_methods".equals(type)) {
                cell = new PayMethodsHolder.PayMethodsCell(obj);
            } else if ("pay_user_agreement".equals(type)) {
                cell = new PayUserAgreementCell(obj);
            } else {
                // Any cell_type besides the three pay types falls through to the order factory.
                // That factory may return null or a cell kind the pay screen does not show.
                cell = OrderCellFactory.createCell(obj);
            }
            // For example, an OrderProductCell is added, while a null or unlisted cell is skipped
            // without error. Kept cells keep their order from the JSON array.
            if (cell != null && SHOWN.contains(cell.getClass())) {
                cells.getCells().add(cell);
            }
        }
        return cells;
    }

    /**
     * Address, agreement, shop and summary cells share the plain PayCellHolder factory. Pay
     * methods and products get their own holders.
     */
    @Override
    public void registerViewTypes(ViewTypeRegister<View> register) {
        register.register(PayAddressCell.class, new PayCellHolder.Factory());
        register.register(PayUserAgreementCell.class, new PayCellHolder.Factory());
        register.register(PayMethodsHolder.PayMethodsCell.class, new PayMethodsHolder.Factory());
        register.register(OrderShopCell.class, new PayCellHolder.Factory());
        register.register(OrderSummaryCell.class, new PayCellHolder.Factory());
        register.register(OrderProductCell.class, new OrderProductHolder.Factory());
    }
}
