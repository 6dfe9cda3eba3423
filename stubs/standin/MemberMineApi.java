// Stand-in for the app's API server: the member mine pages (MineHomeFragment, and the older MineFragment).
package standin;

import java.util.Arrays;
import java.util.List;

/**
 * minebex.module.member.user.extra.get: the mine page's cells, computed from the user's wallet,
 * coupons, messages and orders ("cells" lists the sections, each the names of its cells, and each
 * name is the cell's key in the answer; the older mine page reads the wallet's entries under
 * wallet_menu); minebex.finance.beidai.user.badge.get (OrderBadge): the
 * user's orders by state.
 */
public class MemberMineApi {

    public void registerWith(ApiStandIn server) {
        server.register("minebex.module.member.user.extra.get", this::extra);
        server.register("minebex.finance.beidai.user.badge.get", this::badge);
    }

    Object extra(ApiCall call) {
        Json.Obj answer = call.ok();
        User user = call.user;
        answer.with("user", Json.obj().with("cell_type", "user").with("title", "我的"));
        answer.with("setting", link("设置", "minebex://bb/user/setting", null));
        if (user == null) {
            return answer.with("cells", Arrays.asList(Arrays.asList("user"), Arrays.asList("setting")));
        }
        Wallets.Wallet wallet = call.store.wallets.of(user);
        int unread = 0;
        for (Wallets.SysMessage message : wallet.messages) {
            if (message.status == 0) {
                unread++;
            }
        }
        int coupons = user.usableCoupons(call.store.now()).size();
        answer.with("user_menu", Json.obj().with("cell_type", "user_menu").with("menu", Arrays.asList(
                menu("消息", "minebex://bb/c2c/message_center", unread),
                menu("优惠券", "minebex://bb/user/coupon", coupons),
                menu("摇一摇", "minebex://bb/user/native_shake", 0))));
        int[] counts = counts(call.store.orders.of(call.store, user));
        answer.with("order_menu", Json.obj().with("cell_type", "order_menu").with("order_menu", Arrays.asList(
                order("待付款", "wait_pay", "WaitingToPay", counts[Order.WAIT_PAY]),
                order("待收货", "wait_delivery", "WaitingForGoods", counts[Order.PAID] + counts[Order.SHIPPED]),
                order("待评价", "rate", "WaitingForComment", counts[Order.RECEIVED]))));
        List<Json.Obj> walletMenu = Arrays.asList(
                wallet("余额", Money.plain(user.balance), "元", "minebex://bb/user/balance"),
                wallet("贝壳", String.valueOf(user.point), "个", "minebex://bb/user/shell"),
                wallet("红包", String.valueOf(wallet.redPackets), "个", null));
        answer.with("wallet", Json.obj().with("cell_type", "wallet_menu").with("wallet_menu", walletMenu));
        // the older mine page (MineFragment) reads the wallet entries themselves under wallet_menu
        answer.with("wallet_menu", walletMenu);
        answer.with("orders", link("全部订单", "minebex://bb/trade/order_list", null));
        answer.with("address", link("收货地址", "minebex://bb/user/delivery_address", null));
        return answer.with("cells", Arrays.asList(Arrays.asList("user", "user_menu"),
                Arrays.asList("orders", "order_menu"), Arrays.asList("wallet"),
                Arrays.asList("address", "setting")));
    }

    Object badge(ApiCall call) {
        int[] counts = counts(call.store.orders.of(call.store, call.requireUser()));
        return call.ok()
                .with("create_cnt", counts[Order.WAIT_PAY])
                .with("paid_cnt", counts[Order.PAID] + counts[Order.SHIPPED])
                .with("redeived_cnt", counts[Order.RECEIVED]);
    }

    /** The orders not deleted, by state. */
    private static int[] counts(List<Order> orders) {
        int[] counts = new int[Order.CANCELLED + 1];
        for (Order order : orders) {
            if (!order.deleted) {
                counts[order.state]++;
            }
        }
        return counts;
    }

    private static Json.Obj link(String title, String target, String prompt) {
        return Json.obj().with("cell_type", "default").with("title", title).with("target_url", target)
                .with("prompt", prompt);
    }

    private static Json.Obj menu(String title, String target, int notify) {
        return Json.obj().with("title", title).with("target", target).with("notify", String.valueOf(notify));
    }

    private static Json.Obj order(String title, String type, String status, int count) {
        return Json.obj().with("title", title).with("type", type).with("notify", String.valueOf(count))
                .with("target_url", "minebex://bb/trade/order_list?status=" + status);
    }

    private static Json.Obj wallet(String title, String amount, String unit, String target) {
        return Json.obj().with("title", title).with("amount", amount).with("unit", unit).with("target_url", target);
    }
}
