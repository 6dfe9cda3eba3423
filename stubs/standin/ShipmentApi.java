// Stand-in for the app's API server: the shipments of the user's mall orders.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * minebex.trade.shipment.get (ShipmentDetail: the carrier, the waybill number, the order's
 * product and the tracking events, newest first, computed from the order: collected, moved and
 * delivered at times after it was made; an order still to be received waits in an express box,
 * one signed for ends with its signature) and minebex.expressbox.verifycode.get (sends the
 * box's pick-up code to the user's phone by SMS; the shipment shows it from then on).
 */
public class ShipmentApi {

    static final String[] CARRIERS = {"顺丰速运", "中通快递", "圆通速递"};
    static final String[] CARRIER_PHONES = {"95338", "95311", "95554"};
    private static final long MINUTE = 60L * 1000;

    public void registerWith(ApiStandIn server) {
        server.register("minebex.trade.shipment.get", this::shipment);
        server.register("minebex.expressbox.verifycode.get", this::boxCode);
    }

    /** An order's shipment (and express box) id. */
    static int shipmentId(Order order) {
        return (int) order.id;
    }

    static boolean shipped(Order order) {
        return order.state == Order.SHIPPED || order.state == Order.RECEIVED || order.state == Order.RATED;
    }

    private static Order shippedOrder(ApiCall call, int shipmentId) {
        for (Order order : call.store.orders.of(call.store, call.requireUser())) {
            if (!order.deleted && shipped(order) && shipmentId(order) == shipmentId) {
                return order;
            }
        }
        return null;
    }

    private static String boxName(Order order) {
        return "丰巢智能柜（" + (order.id % 9 + 1) + "号柜）";
    }

    Object shipment(ApiCall call) {
        Order order = shippedOrder(call, call.intParam("shipment_id", 0));
        if (order == null || !String.valueOf(order.id).equals(call.param("oid"))) {
            throw new ApiCall.Refusal("物流信息不存在");
        }
        int carrier = (int) (order.id % CARRIERS.length);
        List<Object> events = new ArrayList<>();
        events.add(event(0, order, 10, "【深圳市】" + CARRIERS[carrier] + " 已揽收"));
        events.add(event(0, order, 20, "快件已到达【深圳转运中心】"));
        events.add(event(0, order, 30, "快件已发往【杭州转运中心】"));
        events.add(event(0, order, 40, "快件正在派送中，派送员电话 " + CARRIER_PHONES[carrier]));
        Json.Obj box = null;
        if (order.state == Order.SHIPPED) {
            events.add(event(5, order, 50, "快件已存入" + boxName(order) + "，请凭提取码取件"));
            box = Json.obj().with("express_box_id", shipmentId(order)).with("name", boxName(order))
                    .with("address", "杭州市西湖区文三路" + (order.id % 90 + 10) + "号")
                    .with("verify_code", order.boxCode)
                    .with("location", Json.obj().with("latitude", "30.2741").with("longitude", "120.1551"));
        } else {
            events.add(event(3, order, 50, "快件已签收，签收人：本人"));
        }
        List<Object> newestFirst = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            newestFirst.add(events.get(i));
        }
        List<Object> items = new ArrayList<>();
        items.add(Json.obj().with("iid", String.valueOf(order.product.id)).with("img", order.product.img)
                .with("title", order.product.title).with("sku_properties", "分" + order.terms + "期")
                .with("num", "x" + order.count).with("price", String.valueOf(order.product.price)));
        List<Object> phones = new ArrayList<>();
        phones.add(CARRIER_PHONES[carrier]);
        return call.ok()
                .with("shipment_id", String.valueOf(shipmentId(order)))
                .with("company", CARRIERS[carrier])
                .with("out_sid", String.format("%s%012d", "SZH".charAt(carrier), order.id))
                .with("order_items", items)
                .with("shipment_details", newestFirst)
                .with("company_phones", phones)
                .with("express_box", box);
    }

    private static Json.Obj event(int status, Order order, int minutes, String desc) {
        return Json.obj().with("status", status).with("desc", desc)
                .with("time", (order.createdAt + minutes * MINUTE) / 1000);
    }

    Object boxCode(ApiCall call) {
        User user = call.requireUser();
        Order order = shippedOrder(call, call.intParam("express_box_id", 0));
        if (order == null || order.state != Order.SHIPPED) {
            throw new ApiCall.Refusal("快递柜中没有您的包裹");
        }
        order.boxCode = call.store.lending.send(user.tel, "【贝贷】您的包裹在" + boxName(order) + "，提取码{code}",
                call.store.now()).code;
        return call.ok().with("message", "提取码已发送至" + user.tel.substring(0, 3) + "****"
                + user.tel.substring(user.tel.length() - 4));
    }
}
