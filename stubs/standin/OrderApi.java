// Stand-in for the app's API server: the user's orders.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * minebex.trade.order.list.get (OrderListModel: one page of the orders of a list tab, one group
 * of cells an order), minebex.trade.order.search (the same for the orders whose product or
 * number holds a keyword), minebex.trade.order.get (CommonModel: one order's detail cells, its
 * action buttons in the footer) and the order actions the cells offer (cancel, confirm receipt,
 * delete), each allowed only in the states that show its button; paying opens the page that pays
 * the order's trade.
 */
public class OrderApi {

    static final int PAGE_SIZE = 10;
    static final String DETAIL_TARGET = "beidai://bb/trade/order_detail?oid=";
    static final String TERMS_TEMPLATE = "order_terms";

    public void registerWith(ApiStandIn server) {
        server.register("minebex.trade.order.list.get", this::list);
        server.register("minebex.trade.order.search", this::search);
        server.register("minebex.trade.order.get", this::detail);
        server.register("minebex.trade.order.cancel", this::cancel);
        server.register("minebex.trade.order.confirm", this::confirm);
        server.register("minebex.trade.order.delete", this::delete);
    }

    Object list(ApiCall call) {
        User user = call.requireUser();
        int type = call.intParam("type", 0);
        List<Order> matching = new ArrayList<>();
        for (Order order : call.store.orders.of(call.store, user)) {
            if (order.inTab(type)) {
                matching.add(order);
            }
        }
        return page(call, matching);
    }

    Object search(ApiCall call) {
        User user = call.requireUser();
        String keyword = call.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new ApiCall.Refusal("请输入搜索内容");
        }
        List<Order> matching = new ArrayList<>();
        for (Order order : call.store.orders.of(call.store, user)) {
            if (!order.deleted && (order.product.title.contains(keyword.trim())
                    || String.valueOf(order.id).equals(keyword.trim()))) {
                matching.add(order);
            }
        }
        return page(call, matching);
    }

    private static Object page(ApiCall call, List<Order> matching) {
        int page = Math.max(call.intParam("page", 1), 1);
        List<Object> groups = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
            groups.add(cells(call.store, matching.get(i)));
        }
        return call.ok()
                .with("total_count", matching.size())
                .with("page", page)
                .with("has_more", page * PAGE_SIZE < matching.size() ? 1 : 0)
                .with("groups", groups)
                .with("templates", Json.obj().with(TERMS_TEMPLATE, termsTemplate()));
    }

    /**
     * The template (autumn) an order's terms row is drawn with: a row of two texts, bound to the
     * cell's template_data.
     */
    static Json.Obj termsTemplate() {
        List<Object> texts = new ArrayList<>();
        texts.add(Json.obj().with("tag", "span").with("data", "分{{terms}}期"));
        texts.add(Json.obj().with("tag", "span").with("data", "每期¥{{per_term}}"));
        return Json.obj().with("tag", "div").with("style", Json.obj().with("flex-direction", "row"))
                .with("children", texts);
    }

    static Json.Obj open(String target) {
        return Json.obj().with("type", "open").with("parameters", Json.obj().with("target", target));
    }

    private static Json.Obj action(Order order, String action, String api, String confirm) {
        return Json.obj().with("type", "action").with("action", action).with("confirm", confirm)
                .with("parameters", Json.obj().with("api", api).with("oid", order.id));
    }

    private static Json.Obj button(String text, boolean highlight, Json.Obj action) {
        return Json.obj().with("text", text).with("style", highlight ? "highlight" : "normal").with("action", action);
    }

    private static Json.Obj text(String type, Order order, String left, Object right) {
        return Json.obj().with("cell_type", type).with("cell_id", order.id + "_" + left)
                .with("properties", Json.obj().with("left_text", left).with("right_text", right));
    }

    Object detail(ApiCall call) {
        Order order = order(call);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(order.createdAt));
        List<Object> cells = new ArrayList<>();
        cells.add(text("trade_order_detail_order_status_view", order, "订单状态",
                Json.obj().with("text", order.stateText()).with("color", "#ff4965")));
        Trades.Address address = call.store.trades.orderAddresses.get(order.id);
        cells.add(text("trade_order_detail_address_view", order,
                address == null ? "收货人" : "收货人：" + address.name + " " + address.tel,
                address == null ? "" : CheckoutApi.fullAddress(call.store.trades, address)));
        cells.add(cells(call.store, order).get(1));
        cells.add(text("trade_order_detail_order_base_info_view", order, "订单编号", String.valueOf(order.id)));
        cells.add(text("trade_order_detail_order_base_info_view", order, "下单时间", time));
        cells.add(text("trade_order_detail_order_base_info_view", order, "分期",
                order.terms + "期，每期¥" + Money.grouped(Order.perTerm(order.paid, order.terms, call.store.mallMonthlyFeeBp))));
        cells.add(text("trade_order_detail_real_payment_view", order, "实付款", "¥" + Money.grouped(order.paid)));
        List<Object> buttons = buttons(call.store, order);
        Json.Obj ext = Json.obj().with("item_ids", String.valueOf(order.product.id));
        if (!buttons.isEmpty()) {
            ext.with("footer", Json.obj().with("visible", true).with("properties", Json.obj().with("buttons", buttons)));
        }
        return call.ok().with("groups", cells).with("ext_obj", ext);
    }

    static List<Object> cells(Store store, Order order) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(order.createdAt));
        List<Object> cells = new ArrayList<>();
        cells.add(Json.obj().with("cell_type", "top").with("cell_id", order.id + "_top")
                .with("properties", Json.obj()
                        .with("left_text", "订单号 " + order.id + "  " + time)
                        .with("right_text", Json.obj().with("text", order.stateText()).with("color", "#ff4965")))
                .with("action", open(DETAIL_TARGET + order.id)));
        cells.add(Json.obj().with("cell_type", "product").with("cell_id", order.id + "_product")
                .with("properties", Json.obj()
                        .with("img", order.product.img)
                        .with("title", order.product.title)
                        .with("sku", "分" + order.terms + "期")
                        .with("price", "¥" + Money.grouped(order.product.price))
                        .with("num", "x" + order.count))
                .with("action", open(DETAIL_TARGET + order.id)));
        cells.add(Json.obj().with("cell_type", "autumn").with("cell_id", order.id + "_terms")
                .with("template_name", TERMS_TEMPLATE)
                .with("template_data", Json.obj().with("terms", order.terms)
                        .with("per_term", Money.grouped(Order.perTerm(order.paid, order.terms, store.mallMonthlyFeeBp)))));
        cells.add(Json.obj().with("cell_type", "summary").with("cell_id", order.id + "_summary")
                .with("properties", Json.obj()
                        .with("left_text", "共" + order.count + "件商品 合计：¥" + Money.grouped(order.total()))));
        List<Object> buttons = buttons(store, order);
        if (!buttons.isEmpty()) {
            cells.add(Json.obj().with("cell_type", "actions").with("cell_id", order.id + "_actions")
                    .with("properties", Json.obj().with("buttons", buttons)));
        }
        return cells;
    }

    /**
     * The actions an order offers in its state; paying opens the page that pays its trade.
     */
    private static List<Object> buttons(Store store, Order order) {
        List<Object> buttons = new ArrayList<>();
        switch (order.state) {
            case Order.WAIT_PAY:
                buttons.add(button("取消订单", false,
                        action(order, "trade_cancel", "minebex.trade.order.cancel", "确定取消该订单吗？")));
                for (Trades.Trade trade : store.trades.tradesById.values()) {
                    if (trade.orders.contains(order)) {
                        buttons.add(button("去付款", true, open("beidai://bb/trade/pay_right_now?tid=" + trade.tid)));
                    }
                }
                break;
            case Order.SHIPPED:
                buttons.add(button("查看物流", false, open("beidai://bb/trade/shippment_check?oid=" + order.id
                        + "&shipment_id=" + ShipmentApi.shipmentId(order))));
                buttons.add(button("确认收货", true,
                        action(order, "trade_confirm", "minebex.trade.order.confirm", "确认已收到商品吗？")));
                break;
            case Order.RECEIVED:
                buttons.add(button("删除订单", false,
                        action(order, "trade_delete", "minebex.trade.order.delete", "确定删除该订单吗？")));
                buttons.add(button("评价", true, open("beidai://bb/trade/order_confirm_finish?oid=" + order.id)));
                break;
            case Order.RATED:
            case Order.CANCELLED:
                buttons.add(button("删除订单", false,
                        action(order, "trade_delete", "minebex.trade.order.delete", "确定删除该订单吗？")));
                break;
            default:
                break;
        }
        return buttons;
    }

    static Order order(ApiCall call) {
        User user = call.requireUser();
        String oid = call.param("oid");
        Order order = null;
        try {
            order = oid == null ? null : call.store.orders.find(call.store, user, Long.parseLong(oid));
        } catch (NumberFormatException e) {
            // no such order
        }
        if (order == null) {
            throw new ApiCall.Refusal("订单不存在");
        }
        return order;
    }

    Object cancel(ApiCall call) {
        Order order = order(call);
        if (order.state != Order.WAIT_PAY) {
            throw new ApiCall.Refusal("订单已付款，不能取消");
        }
        order.state = Order.CANCELLED;
        return call.ok();
    }

    Object confirm(ApiCall call) {
        Order order = order(call);
        if (order.state != Order.SHIPPED) {
            throw new ApiCall.Refusal("订单尚未发货");
        }
        order.state = Order.RECEIVED;
        return call.ok();
    }

    Object delete(ApiCall call) {
        Order order = order(call);
        if (order.state != Order.RECEIVED && order.state != Order.RATED && order.state != Order.CANCELLED) {
            throw new ApiCall.Refusal("订单未完成，不能删除");
        }
        order.deleted = true;
        return call.ok();
    }
}
