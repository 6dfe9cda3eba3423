// Stand-in for the app's API server: the ratings of mall orders and the invitation shared after them.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * minebex.module.product.rate.add.prepare (RatingDetail: the products of an order received and not
 * rated yet), minebex.module.product.rate.add (checks the stars of the seller and the delivery and
 * each product's stars and comment, keeps them with the order and marks it rated) and
 * minebex.user.invite.share.get (the user's invitation, with its code, to share after an order or
 * a rating).
 */
public class RatingApi {

    public void registerWith(ApiStandIn server) {
        server.register("minebex.module.product.rate.add.prepare", this::prepare);
        server.register("minebex.module.product.rate.add", this::add);
        server.register("minebex.user.invite.share.get", this::invite);
    }

    /** The order item id of the order's one product. */
    static String oiid(Order order) {
        return order.id + "01";
    }

    private static Order toRate(ApiCall call) {
        Order order = OrderApi.order(call);
        if (order.state == Order.RATED) {
            throw new ApiCall.Refusal("该订单已评价");
        }
        if (order.state != Order.RECEIVED) {
            throw new ApiCall.Refusal("确认收货后才能评价");
        }
        return order;
    }

    Object prepare(ApiCall call) {
        Order order = toRate(call);
        List<Object> items = new ArrayList<>();
        items.add(Json.obj().with("oiid", oiid(order)).with("img", order.product.img));
        return call.ok(Json.obj().with("op_text", "评价晒单").with("show_packing_rate", false)
                .with("order_items", items));
    }

    private static int star(Object value, String missing) {
        int star = value instanceof Number ? ((Number) value).intValue() : 0;
        if (star < 1 || star > 5) {
            throw new ApiCall.Refusal(missing);
        }
        return star;
    }

    Object add(ApiCall call) {
        Order order = toRate(call);
        int seller = star(call.intParam("seller_star", 0), "请为商家服务打分");
        int shipment = star(call.intParam("shipment_star", 0), "请为物流服务打分");
        Object rates;
        try {
            rates = Json.parse(call.param("item_rates") == null ? "" : call.param("item_rates"));
        } catch (IllegalArgumentException e) {
            throw new ApiCall.Refusal("请评价每件商品");
        }
        Object rate = rates instanceof Map ? ((Map<?, ?>) rates).get(oiid(order)) : null;
        if (!(rate instanceof Map)) {
            throw new ApiCall.Refusal("请评价每件商品");
        }
        Map<?, ?> item = (Map<?, ?>) rate;
        int star = star(item.get("star"), "请为商品打分");
        Object comment = item.get("comment");
        if (!(comment instanceof String) || ((String) comment).trim().length() < 5) {
            throw new ApiCall.Refusal("评价内容至少5个字");
        }
        order.rating = Json.obj().with("seller_star", seller).with("shipment_star", shipment)
                .with("pack_satisfied", call.intParam("pack_satisfied", 0) == 1)
                .with("star", star).with("comment", comment).with("imgs", item.get("imgs"))
                .with("title", item.get("title"));
        order.state = Order.RATED;
        return call.ok().with("message", "评价成功");
    }

    Object invite(ApiCall call) {
        User user = call.requireUser();
        String code = Wallets.inviteCode(user);
        return call.ok()
                .with("order_desc", "分享给好友，好友用邀请码" + code + "借款，你也有奖励")
                .with("rate_desc", "评价已发布，把好物分享给好友吧")
                .with("order_platform", "weixin_timeline_copy")
                .with("invite_share", "我在贝贷分期购物，用我的邀请码" + code + "注册有礼")
                .with("invite_title", "邀请你来贝贷")
                .with("invite_desc", "用我的邀请码" + code + "注册，新人礼包等你拿")
                .with("invite_url", "http://h5.example/beidai/invite.html?code=" + code)
                .with("invite_img", "http://img.example/beidai/invite.png");
    }
}
