// Stand-in for the app's API server: checking out mall products and paying for them.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The checkout (minebex.trade.confirm: the items, goods total, freight, coupons and total of the
 * products and numbers asked for, with the buyer's delivery address and, for Beidai mall credit,
 * the instalment term; minebex.trade.create: the
 * trade and its orders, waiting for payment; minebex.trade.process and .update: an unpaid trade's
 * pay state) and paying (minebex.module.trade.pay: Beidai credit sends an SMS code to the buyer,
 * minebex.module.trade.pay.verify checks it and pays the trade from the credit line; WeChat Pay
 * gets a prepay, also from minebex.module.trade.weixin.prepay.get, that only WeChat's side,
 * Trades.weixinPaid, can mark paid; minebex.module.trade.weixin.other.pay.get: the page asking a
 * friend to pay; minebex.module.trade.alipay.wap.url.get: the address of Alipay's WAP cashier for
 * the trade, which only Alipay's side, Trades.alipayWapPaid, can mark paid;
 * minebex.trade.status.get tells whether a trade is paid; a page's own payment,
 * minebex.module.trade.biz.pay, and a page paying a trade from the balance with its pay token). The pay screens' rows are hot-plug cells. Amounts in fen.
 */
public class CheckoutApi {

    /** Freight of a checkout whose goods cost less than FREE_FREIGHT_FROM. */
    static final long FREIGHT = 10_00;
    static final long FREE_FREIGHT_FROM = 99_00;
    /** The purpose of the SMS codes that confirm a Beidai credit payment. */
    static final String CREDIT_PAY_CODE_KEY = "trade_bdpay";
    static final int CODE_ATTEMPTS = 3;

    public void registerWith(ApiStandIn server) {
        server.register("minebex.trade.confirm", this::confirm);
        server.register("minebex.trade.create", this::create);
        server.register("minebex.user.card.auth", this::cardAuth);
        server.register("minebex.trade.process", this::process);
        server.register("minebex.trade.update", this::update);
        server.register("minebex.trade.status.get", this::status);
        server.register("minebex.module.trade.pay", this::pay);
        server.register("minebex.module.trade.pay.verify", this::verify);
        server.register("minebex.module.trade.biz.pay", this::bizPay);
        server.register("minebex.module.trade.weixin.prepay.get", this::weixinPrepay);
        server.register("minebex.module.trade.weixin.other.pay.get", this::askFriend);
        server.register("minebex.module.trade.alipay.wap.url.get", this::alipayWap);
    }

    /** The products and numbers a checkout names: item_ids (product ids) and product_nums, or cart lines. */
    private static List<Order> items(ApiCall call, User user) {
        String ids = call.param("item_ids");
        if (ids == null || ids.trim().isEmpty()) {
            throw new ApiCall.Refusal("请选择要购买的商品");
        }
        List<Order> cartItems = CartApi.items(call, user);
        if (cartItems != null) {
            return cartItems;
        }
        String[] nums = call.param("product_nums") == null ? new String[0] : call.param("product_nums").split(",");
        List<Order> items = new ArrayList<>();
        String[] idList = ids.split(",");
        for (int i = 0; i < idList.length; i++) {
            Product product = null;
            for (Product p : call.store.products) {
                if (String.valueOf(p.id).equals(idList[i].trim())) {
                    product = p;
                }
            }
            if (product == null) {
                throw new ApiCall.Refusal("商品已下架");
            }
            int num = 1;
            try {
                num = i < nums.length ? Math.max(1, Integer.parseInt(nums[i].trim())) : 1;
            } catch (NumberFormatException e) {
                throw new ApiCall.Refusal("参数错误: product_nums");
            }
            items.add(new Order(0, user.uid, product, num, product.maxTerms, call.store.now(), Order.WAIT_PAY));
        }
        return items;
    }

    private static long goods(List<Order> items) {
        long sum = 0;
        for (Order item : items) {
            sum += item.total();
        }
        return sum;
    }

    /** The buyer's money-off coupons: those worth less than the goods apply, the others do not. */
    private static Coupon coupon(ApiCall call, User user, long goods, List<Object> usable, List<Object> unusable) {
        String chosen = call.param("coupon_id");
        Coupon applied = null;
        for (Coupon coupon : user.coupons) {
            if (coupon.amount <= 0 || !coupon.isUsable(call.store.now())) {
                continue;
            }
            boolean applies = coupon.amount < goods;
            Json.Obj json = Json.obj().with("serial_number", String.valueOf(coupon.id)).with("title", coupon.title)
                    .with("value", coupon.amount).with("status", applies ? 1 : 3);
            (applies ? usable : unusable).add(json);
            if (applies && String.valueOf(coupon.id).equals(chosen)) {
                applied = coupon;
            }
        }
        return applied;
    }

    /** The delivery address asked for (aid), else the buyer's default one; null when none. */
    private static Trades.Address address(ApiCall call, User user) {
        Trades.Account account = call.store.trades.account(user);
        Trades.Address address = call.store.trades.address(user, call.intParam("aid", 0));
        return address != null ? address : call.store.trades.address(user, account.defaultAddress);
    }

    private static Json.Obj text(String type, String left, String right, Json.Obj action) {
        Json.Obj props = Json.obj().with("left_text", left).with("right_text", right);
        Json.Obj cell = Json.obj().with("cell_type", type).with("properties", props);
        return action == null ? cell : cell.with("action", action);
    }

    Object confirm(ApiCall call) {
        User user = call.requireUser();
        Trades trades = call.store.trades;
        List<Order> items = items(call, user);
        long goods = goods(items);
        long freight = goods >= FREE_FREIGHT_FROM ? 0 : FREIGHT;
        List<Object> usable = Json.list();
        List<Object> unusable = Json.list();
        Coupon coupon = coupon(call, user, goods, usable, unusable);
        long discount = coupon == null ? 0 : coupon.amount;
        long total = goods + freight - discount;
        Trades.Address address = address(call, user);

        List<Object> cells = Json.list();
        cells.add(address == null
                ? text("pay_address", "收货地址", "请添加收货地址", Json.obj().with("type", "pay_add_address"))
                        .with("properties", Json.obj().with("left_text", "收货地址").with("right_text", "请添加收货地址")
                                .with("has_address", "0"))
                : text("pay_address", "收货人：" + address.name + " " + address.tel, fullAddress(trades, address),
                        Json.obj().with("type", "pay_open_address_select")));
        ((Json.Obj) ((Json.Obj) cells.get(0)).get("properties")).putIfAbsent("has_address", "1");
        cells.add(Json.obj().with("cell_type", "pay_methods"));
        cells.add(text("shop", "贝贷商城", "", null));
        List<Object> products = Json.list();
        for (Order item : items) {
            cells.add(Json.obj().with("cell_type", "product").with("properties", Json.obj()
                    .with("img", item.product.img).with("title", item.product.title)
                    .with("price", "¥" + Money.plain(item.product.price)).with("num", "x" + item.count)));
            products.add(Json.obj().with("iid", item.product.id).with("title", item.product.title)
                    .with("img", item.product.img).with("price", item.product.price).with("num", item.count));
        }
        cells.add(text("summary", "商品金额", "¥" + Money.plain(goods), null));
        cells.add(text("summary", "运费", freight == 0 ? "包邮" : "¥" + Money.plain(freight), null));
        cells.add(text("summary", "优惠券", coupon != null ? "-¥" + Money.plain(discount)
                : usable.isEmpty() ? "无可用" : usable.size() + "张可用", null));
        cells.add(text("summary", "合计", "¥" + Money.plain(total), null));

        long ts = call.store.now() / 1000;
        Json.Obj result = Json.obj()
                .with("cart_items", Json.list())
                .with("coupons", usable)
                .with("na_coupons", unusable)
                .with("is_hidden_address", 0)
                .with("total_shipping_fee", freight)
                .with("payment", goods)
                .with("real_payment", total)
                .with("total_payment", total)
                .with("total_payment_text", "¥" + Money.plain(total))
                .with("paybar_promotiontext", freight == 0 ? "已包邮" : "满" + Money.plain(FREE_FREIGHT_FROM) + "元包邮")
                .with("coupon_id", coupon == null ? "" : String.valueOf(coupon.id))
                .with("pay_methods", payMethods())
                .with("default_pay_method", "bdpay")
                .with("timestamp", ts)
                .with("sign", sign(user, total, ts));
        ((List<Object>) result.get("cart_items")).add(Json.obj().with("products", products));
        if (user.hasCreditLine()) {
            // Beidai mall credit pays in terms: the first product's most, until the term screen names others
            int terms = items.get(0).terms;
            result.with("select_installment", Json.obj().with("term_num", terms).with("update_text", "修改分期")
                    .with("tips", terms + "期，每期￥" + Money.plain(Order.perTerm(total, terms, call.store.mallMonthlyFeeBp))));
        }
        if (address != null) {
            result.with("address", TradeApi.json(trades, address, trades.account(user)));
        }
        return call.ok().with("cells", cells).with("extends_obj", result);
    }

    private static List<Object> payMethods() {
        List<Object> methods = Json.list();
        methods.add("bdpay");
        methods.add("weixin");
        methods.add("weixin_daifu");
        methods.add("alipay_wap");
        return methods;
    }

    static String fullAddress(Trades trades, Trades.Address address) {
        return trades.regions.get(address.province).name + trades.regions.get(address.city).name
                + trades.regions.get(address.area).name + address.detail;
    }

    /** What a confirm's total and time are signed with; a trade is made only for a matching sign. */
    static String sign(User user, long total, long ts) {
        return Integer.toHexString((user.uid + ":" + total + ":" + ts).hashCode());
    }

    Object create(ApiCall call) {
        User user = call.requireUser();
        Trades trades = call.store.trades;
        List<Order> items = items(call, user);
        if (address(call, user) == null) {
            return call.fail("请先添加收货地址").with("data", "");
        }
        for (Order item : items) {
            if (item.product.overseas && user.cardAuthNumber == null) {
                return call.fail("海外商品需实名认证").with("data", "oversea_realname_authentication")
                        .with("ext_data", Json.obj().with("title", "实名认证")
                                .with("content", "根据海关要求，购买海外直邮商品需提供订购人的真实姓名和身份证号")
                                .with("inputs", java.util.Arrays.asList("请输入真实姓名", "请输入身份证号"))
                                .with("detail", "信息仅用于海关清关").with("confirm_title", "确定")
                                .with("cancel_title", "取消"));
            }
        }
        long goods = goods(items);
        long freight = goods >= FREE_FREIGHT_FROM ? 0 : FREIGHT;
        Coupon coupon = coupon(call, user, goods, Json.list(), Json.list());
        long total = goods + freight - (coupon == null ? 0 : coupon.amount);
        Trades.Trade trade = new Trades.Trade(String.valueOf(call.store.newId()), user.uid);
        trade.total = total;
        trade.payMethod = call.param("pay_method");
        trade.timestamp = call.store.now() / 1000;
        trade.sign = sign(user, total, trade.timestamp);
        List<Order> orders = call.store.orders.of(call.store, user);
        for (Order item : items) {
            Order order = new Order(call.store.newId(), user.uid, item.product, item.count, item.terms,
                    call.store.now(), Order.WAIT_PAY);
            trade.orders.add(order);
            orders.add(0, order);
            trades.orderAddresses.put(order.id, address(call, user));
        }
        trade.orders.get(0).paid += total - goods;
        if (coupon != null) {
            coupon.usedAt = call.store.now();
        }
        CartApi.checkedOut(call, user);
        trades.tradesById.put(trade.tid, trade);
        return call.ok().with("data", trade.tid).with("sign", trade.sign).with("timestamp", trade.timestamp);
    }

    /** The buyer's real name and ID number (18 characters, GB 11643 check digit), kept for customs. */
    Object cardAuth(ApiCall call) {
        User user = call.requireUser();
        String name = call.param("name");
        String number = call.param("number");
        if (name == null || !name.matches("[\\u4e00-\\u9fa5]{2,7}")) {
            throw new ApiCall.Refusal("请输入正确的中文姓名");
        }
        if (number == null || Character.toUpperCase(number.charAt(number.length() - 1)) != MemberApi.idCheckDigit(number)) {
            throw new ApiCall.Refusal("身份证号码有误");
        }
        user.cardAuthName = name;
        user.cardAuthNumber = number.toUpperCase();
        return call.ok().with("message", "实名认证成功");
    }

    private static Trades.Trade trade(ApiCall call, String tid) {
        Trades.Trade trade = tid == null ? null : call.store.trades.tradesById.get(tid);
        if (trade == null || trade.uid != call.requireUser().uid) {
            throw new ApiCall.Refusal("订单不存在");
        }
        return trade;
    }

    Object process(ApiCall call) {
        Trades.Trade trade = trade(call, call.param("tid"));
        if (trade.isPaid()) {
            return call.fail("订单已支付");
        }
        List<Object> cells = Json.list();
        cells.add(text("summary", "订单号", trade.tid, null));
        cells.add(text("summary", "应付金额", "¥" + Money.plain(trade.total), null));
        cells.add(Json.obj().with("cell_type", "pay_methods"));
        Json.Obj result = Json.obj().with("payment", trade.total).with("real_payment", trade.total)
                .with("total_payment", trade.total).with("pay_methods", payMethods())
                .with("timestamp", trade.timestamp).with("sign", trade.sign);
        return call.ok().with("cells", cells).with("extends_obj", result);
    }

    Object update(ApiCall call) {
        Trades.Trade trade = trade(call, call.param("tid"));
        if (trade.isPaid()) {
            return call.fail("订单已支付");
        }
        trade.payMethod = call.param("pay_method");
        return call.ok().with("data", trade.tid).with("sign", trade.sign).with("timestamp", trade.timestamp);
    }

    Object status(ApiCall call) {
        Trades.Trade trade = trade(call, call.param("tid"));
        return call.ok().with("data", trade.isPaid() ? "DONE" : "WAIT");
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json == null ? "" : json);
        return m.find() ? m.group(1) : null;
    }

    /** The sum of the amounts (amt) of the pay methods' parts in a pay_param. */
    private static long amount(String json) {
        long sum = 0;
        Matcher m = Pattern.compile("\"amt\"\\s*:\\s*(\\d+)").matcher(json == null ? "" : json);
        while (m.find()) {
            sum += Long.parseLong(m.group(1));
        }
        return sum;
    }

    /**
     * The pay centre: pay_param (encrypted JSON) names the trade (tid) and the pay method of its
     * amount. Beidai credit (bdpay) needs the credit line to hold the amount and sends the SMS code
     * that confirms it; WeChat (weixin) gets a prepay for the app to hand to WeChat; the balance
     * (minebex) pays the whole trade at once, for the pay token (token) the pay password's check gave.
     */
    Object pay(ApiCall call) {
        User user = call.requireUser();
        String param = Crypto.decrypt(call.param("pay_param"));
        Trades.Trade trade = trade(call, field(param, "tid"));
        if (trade.isPaid()) {
            return call.fail("订单已支付");
        }
        String method = field(param, "pay_method");
        trade.payMethod = method;
        if ("bdpay".equals(method)) {
            if (user.creditLeft() - call.store.trades.account(user).mallCreditUsed < trade.total) {
                return call.fail("贝贷额度不足");
            }
            if (user.tel == null) {
                return call.fail("请先绑定手机号");
            }
            call.store.logins.sendCode(CREDIT_PAY_CODE_KEY, user.tel, call.store.now());
            trade.wrongCodes = 0;
            String terms = field(param, "term_num");
            trade.terms = terms == null || !terms.matches("\\d+") ? 0 : Integer.parseInt(terms);
            return call.ok().with("data", Json.obj().with("tel", user.tel.substring(0, 3) + "****" + user.tel.substring(7)));
        }
        if ("weixin".equals(method)) {
            return call.ok().with("data", prepay(call, user, trade, "appid", "partnerid", "prepayid", "noncestr"));
        }
        if ("minebex".equals(method)) {
            Trades.Account account = call.store.trades.account(user);
            String token = field(param, "token");
            if (token == null || !token.equals(account.payToken)) {
                return call.fail("请先验证支付密码");
            }
            account.payToken = null;
            if (amount(param) != trade.total) {
                return call.fail("支付金额有误");
            }
            if (user.balance < trade.total) {
                return call.fail("余额不足");
            }
            user.balance -= trade.total;
            trade.markPaid();
            return call.ok();
        }
        return call.fail("暂不支持该支付方式");
    }

    /**
     * A page's own payment (an activity's): pay_param (encrypted JSON, what the page asked for)
     * holds its pay methods' parts (pay_params: pay_method, amt); a trade of their sum waits for
     * the user's payment. Only Alipay pays it: the answer is the order the Alipay SDK hands to the
     * Alipay app, which cannot be had here, so nothing marks it paid.
     */
    Object bizPay(ApiCall call) {
        User user = call.requireUser();
        String param = Crypto.decrypt(call.param("pay_param"));
        long amount = amount(param);
        if (amount <= 0) {
            return call.fail("参数错误: pay_params");
        }
        if (!"alipay".equals(field(param, "pay_method"))) {
            return call.fail("暂不支持该支付方式");
        }
        Trades.Trade trade = new Trades.Trade(String.valueOf(call.store.newId()), user.uid);
        trade.total = amount;
        trade.payMethod = "alipay";
        trade.timestamp = call.store.now() / 1000;
        trade.sign = sign(user, amount, trade.timestamp);
        call.store.trades.tradesById.put(trade.tid, trade);
        String order = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp="
                + trade.timestamp + "&biz_content={\"out_trade_no\":\"" + trade.tid + "\",\"total_amount\":\""
                + Money.plain(amount) + "\",\"subject\":\"活动支付\"}&sign=" + trade.sign;
        return call.ok().with("data", Json.obj().with("url", order));
    }

    /** A WeChat Pay prepay for the trade, under the field names the asking request reads. */
    private static Json.Obj prepay(ApiCall call, User user, Trades.Trade trade, String appId, String partnerId,
            String prepayId, String nonce) {
        trade.payMethod = "weixin";
        trade.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        long ts = call.store.now() / 1000;
        return Json.obj().with(appId, "wx_beidai_standin").with(partnerId, "1900000109")
                .with(prepayId, trade.prepayId).with(nonce, Long.toHexString(call.store.newId()))
                .with("timestamp", String.valueOf(ts)).with("sign", sign(user, trade.total, ts));
    }

    Object weixinPrepay(ApiCall call) {
        User user = call.requireUser();
        Trades.Trade trade = trade(call, call.param("tid"));
        if (trade.isPaid()) {
            return call.fail("订单已支付");
        }
        Json.Obj prepay = prepay(call, user, trade, "app_id", "partner_id", "prepay_id", "nonce_str");
        prepay.with("time_stamp", prepay.remove("timestamp"));
        Json.Obj answer = call.ok();
        answer.putAll(prepay);
        return answer;
    }

    /**
     * Alipay's WAP cashier for the trade's amount (total_fee, fen), on a reserved host that nothing
     * fetches: Alipay cannot be had. It returns to the app config's alipay_wap_success_url.
     */
    Object alipayWap(ApiCall call) {
        Trades.Trade trade = trade(call, call.param("tid"));
        if (trade.isPaid()) {
            return call.fail("订单已支付");
        }
        if (call.intParam("total_fee", 0) != trade.total) {
            return call.fail("支付金额不符");
        }
        trade.payMethod = "alipay_wap";
        return call.ok().with("data", "https://alipay.pay.example/wap/cashier?tid=" + trade.tid + "&total_fee=" + trade.total);
    }

    /** The page asking a WeChat friend to pay the trade: its product and what is shared. */
    Object askFriend(ApiCall call) {
        Trades.Trade trade = trade(call, call.param("tid"));
        if (trade.isPaid()) {
            return call.fail("订单已支付");
        }
        Product product = trade.orders.get(0).product;
        String link = "http://mall.example/friend_pay.html?tid=" + trade.tid;
        return call.ok().with("page_title", "找微信好友代付").with("page_data", Json.obj()
                .with("img", product.img).with("title", product.title + " ¥" + Money.plain(trade.total))
                .with("btn_default_text", "发送给微信好友").with("btn_success_text", "已发送，等待好友付款")
                .with("share_info", Json.obj().with("title", "帮我付一下吧").with("desc", product.title)
                        .with("url", link).with("img", product.img)));
    }

    /**
     * The SMS code of a Beidai credit payment: the right one pays the trade from the credit line;
     * a wrong one leaves tries (data: the tries left, 0 ends the payment).
     */
    Object verify(ApiCall call) {
        User user = call.requireUser();
        Trades.Trade trade = trade(call, call.param("tid"));
        if (trade.isPaid()) {
            return call.fail("订单已支付").with("data", 0);
        }
        if (!call.store.logins.useCode(CREDIT_PAY_CODE_KEY, user.tel, call.param("code"), call.store.now())) {
            trade.wrongCodes++;
            return call.fail("验证码错误").with("data", Math.max(0, CODE_ATTEMPTS - trade.wrongCodes));
        }
        call.store.trades.account(user).mallCreditUsed += trade.total;
        for (Order order : trade.orders) {
            order.terms = trade.terms > 0 ? trade.terms : order.terms;
        }
        trade.markPaid();
        return call.ok().with("data", 1);
    }
}
