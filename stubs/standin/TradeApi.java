// Stand-in for the app's API server: checkout and pay methods.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Delivery addresses (minebex.user.address.get|add|update|del, an order's:
 * minebex.order.address.update), the region tree
 * (minebex.region.nodes.get) and the instalment terms of an amount
 * (minebex.finance.beidai.loanfees.get; the term screen's choice of them,
 * minebex.finance.beidai.pay.confirm.get, with its contract, ...sale.contract.url.get), paying an
 * amount from the fund balance or a bank card (minebex.finance.beidai.fund.pay.get) and the pay
 * password: the SMS code that proves who resets
 * it (minebex.user.code.send, minebex.module.trade.pay.code.verify) and the reset itself
 * (minebex.module.trade.pay.pwd.modify); setting it the first time and checking it before a
 * payment (minebex.module.trade.pay.pwd.set|verify), from the state in Trades. The pay password
 * dialog sends the (encrypted) password under an empty parameter name.
 */
public class TradeApi {

    /** The instalment terms the mall offers. */
    static final int[] TERMS = {3, 6, 12, 24};

    public void registerWith(ApiStandIn server) {
        server.register("minebex.user.address.get", this::addresses);
        server.register("minebex.user.address.add", this::addAddress);
        server.register("minebex.user.address.update", this::updateAddress);
        server.register("minebex.user.address.del", this::deleteAddress);
        server.register("minebex.region.nodes.get", this::regions);
        server.register("minebex.order.address.update", this::orderAddress);
        server.register("minebex.finance.beidai.loanfees.get", this::loanFees);
        server.register("minebex.finance.beidai.pay.confirm.get", this::termConfirm);
        server.register("minebex.finance.beidai.sale.contract.url.get", this::contract);
        server.register("minebex.finance.beidai.fund.pay.get", this::fundPay);
        server.register("minebex.user.code.send", this::sendPayCode);
        server.register("minebex.module.trade.pay.code.verify", this::verifyPayCode);
        server.register("minebex.module.trade.pay.pwd.modify", this::modifyPassword);
        server.register("minebex.module.trade.pay.pwd.set", this::setPassword);
        server.register("minebex.module.trade.pay.pwd.verify", this::verifyPassword);
    }

    Object addresses(ApiCall call) {
        Trades.Account account = call.store.trades.account(call.requireUser());
        int page = call.intParam("page", 1);
        int pageSize = call.intParam("page_size", 20);
        if (page < 1 || pageSize < 1) {
            throw new ApiCall.Refusal("参数错误: page");
        }
        List<Object> list = new ArrayList<>();
        List<Trades.Address> all = account.addresses;
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
            list.add(json(call.store.trades, all.get(i), account));
        }
        return call.ok().with("addresses", list).with("count", all.size()).with("page", page).with("page_size", pageSize);
    }

    static Json.Obj json(Trades trades, Trades.Address address, Trades.Account account) {
        return Json.obj()
                .with("aid", address.id)
                .with("name", address.name)
                .with("tel", address.tel)
                .with("province", trades.regions.get(address.province).name)
                .with("province_id", address.province)
                .with("city", trades.regions.get(address.city).name)
                .with("city_id", address.city)
                .with("area", trades.regions.get(address.area).name)
                .with("area_id", address.area)
                .with("address", address.detail)
                .with("zip", address.zip)
                .with("is_default", address.id == account.defaultAddress ? 1 : 0);
    }

    Object addAddress(ApiCall call) {
        User user = call.requireUser();
        Trades trades = call.store.trades;
        Trades.Address address = new Trades.Address();
        fill(call, trades, address, "name", "tel");
        address.id = trades.newAddressId();
        Trades.Account account = trades.account(user);
        account.addresses.add(address);
        if (account.defaultAddress == 0 || call.intParam("is_default", 0) == 1) {
            account.defaultAddress = address.id;
        }
        return call.ok().with("data", String.valueOf(address.id));
    }

    Object updateAddress(ApiCall call) {
        User user = call.requireUser();
        Trades trades = call.store.trades;
        Trades.Address address = trades.address(user, call.intParam("aid", 0));
        if (address == null) {
            throw new ApiCall.Refusal("地址不存在");
        }
        fill(call, trades, address, "name", "tel");
        if (call.intParam("is_default", 0) == 1) {
            trades.account(user).defaultAddress = address.id;
        }
        return call.ok().with("data", String.valueOf(address.id));
    }

    Object deleteAddress(ApiCall call) {
        User user = call.requireUser();
        Trades.Account account = call.store.trades.account(user);
        Trades.Address address = call.store.trades.address(user, call.intParam("aid", 0));
        if (address == null) {
            throw new ApiCall.Refusal("地址不存在");
        }
        account.addresses.remove(address);
        if (account.defaultAddress == address.id) {
            account.defaultAddress = account.addresses.isEmpty() ? 0 : account.addresses.get(0).id;
        }
        return call.ok();
    }

    /**
     * Takes the form's fields: a name, an 11-digit mobile number, an area of the city of the
     * province, and the street address.
     */
    private static void fill(ApiCall call, Trades trades, Trades.Address address, String nameKey, String telKey) {
        String name = call.param(nameKey);
        String tel = call.param(telKey);
        String detail = call.param("address");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiCall.Refusal("请填写收货人姓名");
        }
        if (tel == null || !tel.matches("1\\d{10}")) {
            throw new ApiCall.Refusal("请填写正确的手机号码");
        }
        if (detail == null || detail.trim().isEmpty()) {
            throw new ApiCall.Refusal("请填写详细地址");
        }
        int province = call.intParam("province", 0);
        int city = call.intParam("city", 0);
        int area = call.intParam("area", 0);
        Trades.Region p = trades.regions.get(province);
        Trades.Region c = trades.regions.get(city);
        Trades.Region a = trades.regions.get(area);
        if (p == null || c == null || a == null || p.parentId != Trades.ROOT_REGION || c.parentId != province
                || a.parentId != city) {
            throw new ApiCall.Refusal("请选择所在地区");
        }
        address.name = name.trim();
        address.tel = tel;
        address.province = province;
        address.city = city;
        address.area = area;
        address.detail = detail.trim();
        address.zip = call.param("zip");
    }

    /**
     * Sends an order that has not shipped yet to another address.
     */
    Object orderAddress(ApiCall call) {
        User user = call.requireUser();
        long tid;
        try {
            tid = Long.parseLong(String.valueOf(call.param("tid")).trim());
        } catch (NumberFormatException e) {
            throw new ApiCall.Refusal("参数错误: tid");
        }
        Order order = call.store.orders.find(call.store, user, tid);
        if (order == null) {
            throw new ApiCall.Refusal("订单不存在");
        }
        if (order.state != Order.WAIT_PAY && order.state != Order.PAID) {
            throw new ApiCall.Refusal("订单已发货，不能修改收货地址");
        }
        Trades.Address address = new Trades.Address();
        fill(call, call.store.trades, address, "receiver_name", "receiver_phone");
        address.id = call.intParam("address_id", 0);
        call.store.trades.orderAddresses.put(order.id, address);
        return call.ok();
    }

    Object regions(ApiCall call) {
        List<Object> list = new ArrayList<>();
        for (Trades.Region region : call.store.trades.children(call.intParam("parent_id", Trades.ROOT_REGION))) {
            list.add(Json.obj().with("id", String.valueOf(region.id)).with("name", region.name)
                    .with("parent_id", String.valueOf(region.parentId)));
        }
        return call.ok().with("region_lists", list);
    }

    /**
     * The terms an amount (fen) can be paid in from the user's mall credit: each term's monthly
     * payment and fee at the mall's monthly fee rate.
     */
    Object loanFees(ApiCall call) {
        User user = call.requireUser();
        int feeBp = call.store.mallMonthlyFeeBp;
        long amount = call.intParam("amount", 0);
        if (amount <= 0) {
            throw new ApiCall.Refusal("参数错误: amount");
        }
        if (!user.hasCreditLine()) {
            throw new ApiCall.Refusal("您还没有分期额度");
        }
        if (amount > user.creditLeft()) {
            throw new ApiCall.Refusal("分期额度不足");
        }
        List<Object> repays = new ArrayList<>();
        for (int terms : TERMS) {
            long fee = amount * feeBp * terms / 10000;
            long monthly = (amount + fee + terms - 1) / terms;
            repays.add(Json.obj()
                    .with("term_num", terms)
                    .with("term_title", "￥" + Money.plain(monthly) + " x " + terms + "期")
                    .with("term_desc", terms + "期，每期￥" + Money.plain(monthly))
                    .with("term_fee", "含手续费￥" + Money.plain((fee + terms - 1) / terms) + "/期"));
        }
        return call.ok()
                .with("loan_available", Money.plain(user.creditLimit))
                .with("loan_amount", Money.plain(user.creditLeft()))
                .with("total_amount", Money.plain(amount))
                .with("total_amount_text", "分期金额￥" + Money.plain(amount))
                .with("loanfees", Money.percent(feeBp))
                .with("repays", repays);
    }

    /** What a payment asks of the pay password: always asked, set first when there is none. */
    private static Json.Obj payConfig(Trades.Account account) {
        return Json.obj().with("need_verify", true).with("pwd_set", account.payPassword != null);
    }

    /**
     * The term screen of a Beidai credit payment of amount (fen): each term's payment and fee at
     * the mall's monthly fee rate from the credit left, the term asked for (else the first), and
     * the instalment contract of the choice.
     */
    Object termConfirm(ApiCall call) {
        User user = call.requireUser();
        Trades.Account account = call.store.trades.account(user);
        long amount = call.intParam("amount", 0);
        if (amount <= 0) {
            throw new ApiCall.Refusal("参数错误: amount");
        }
        long left = user.creditLeft() - account.mallCreditUsed;
        if (!user.hasCreditLine() || amount > left) {
            throw new ApiCall.Refusal("分期额度不足");
        }
        int chosen = TERMS[0];
        List<Object> repays = new ArrayList<>();
        for (int terms : TERMS) {
            long fee = amount * call.store.mallMonthlyFeeBp * terms / 10000;
            chosen = terms == call.intParam("term_num", 0) ? terms : chosen;
            repays.add(Json.obj().with("term_num", terms).with("count_text", terms + "期")
                    .with("money_text", "￥" + Money.plain((amount + fee + terms - 1) / terms) + "/期")
                    .with("enabled", true)
                    .with("commission", "含手续费￥" + Money.plain((fee + terms - 1) / terms) + "/期"));
        }
        Json.Obj params = Json.obj().with("amount", String.valueOf(amount)).with("term_num", String.valueOf(chosen));
        List<Object> links = Json.list();
        links.add(Json.obj().with("text", "《分期服务协议》").with("action", "request").with("params", params));
        return call.ok().with("repays", repays).with("choose_term_num", chosen)
                .with("total_amount", Money.plain(amount)).with("total_amount_text", "分期总额¥" + Money.plain(amount))
                .with("loan_available_text", "可用额度¥" + Money.plain(left))
                .with("pay_config", payConfig(account))
                .with("protocol", Json.obj().with("full_text", "同意《分期服务协议》").with("link_texts", links));
    }

    /** The address of the instalment contract of an amount in a number of terms. */
    Object contract(ApiCall call) {
        call.requireUser();
        if (call.intParam("amount", 0) <= 0 || call.intParam("term_num", 0) <= 0) {
            throw new ApiCall.Refusal("参数错误");
        }
        return call.ok().with("data", Json.obj().with("url", "http://mall.example/contract.html?amount="
                + call.intParam("amount", 0) + "&term_num=" + call.intParam("term_num", 0)));
    }

    /**
     * Paying amount (fen) from the fund balance (the user's balance), when it holds the amount,
     * or else from one of the user's bank cards.
     */
    Object fundPay(ApiCall call) {
        User user = call.requireUser();
        long amount = call.intParam("amount", 0);
        if (amount <= 0) {
            throw new ApiCall.Refusal("参数错误: amount");
        }
        boolean fund = user.balance >= amount;
        if (!fund && user.bankCards.isEmpty()) {
            throw new ApiCall.Refusal("余额不足，请先绑定银行卡");
        }
        List<Object> cards = Json.list();
        for (String number : user.bankCards) {
            cards.add(Json.obj().with("id", number)
                    .with("card_desc", "银行卡(" + number.substring(Math.max(0, number.length() - 4)) + ")"));
        }
        return call.ok().with("can_use_bzb", fund).with("card_id", "fund-" + user.uid)
                .with("remind", "余额¥" + Money.plain(user.balance) + "，不足以支付本单")
                .with("pay_mode", Json.obj().with("fund", 1).with("yhk", 2)).with("cards", cards)
                .with("add_card_target_url", "beidai://bbd/mine/bind_card")
                .with("pay_config", payConfig(call.store.trades.account(user)));
    }

    /**
     * Sends the user's phone a code for the purpose key; an account without a phone is told to
     * bind one.
     */
    Object sendPayCode(ApiCall call) {
        User user = call.requireUser();
        if (user.tel == null) {
            return call.fail("请先绑定手机号").with("error_code", Trades.NEED_BIND_PHONE);
        }
        String key = call.param("key");
        if (key == null || key.isEmpty()) {
            throw new ApiCall.Refusal("参数错误: key");
        }
        if (call.store.logins.sentRecently(user.tel, call.store.now())) {
            throw new ApiCall.Refusal("验证码发送过于频繁，请稍后再试");
        }
        call.store.logins.sendCode(key, user.tel, call.store.now());
        return call.ok().with("message", "验证码已发送");
    }

    /**
     * A right code sent for the pay password gives a token that allows one reset.
     */
    Object verifyPayCode(ApiCall call) {
        User user = call.requireUser();
        if (!call.store.logins.useCode(Trades.PAY_CODE_KEY, user.tel, call.param("code"), call.store.now())) {
            throw new ApiCall.Refusal("验证码错误");
        }
        Trades.Account account = call.store.trades.account(user);
        account.resetToken = UUID.randomUUID().toString();
        return call.ok().with("token", account.resetToken);
    }

    Object modifyPassword(ApiCall call) {
        Trades.Account account = call.store.trades.account(call.requireUser());
        String token = call.param("token");
        if (account.resetToken == null || !account.resetToken.equals(token)) {
            throw new ApiCall.Refusal("身份验证已失效，请重新验证");
        }
        String pwd = Crypto.decrypt(call.param("pwd"));
        if (pwd == null || !pwd.matches("\\d{6}")) {
            throw new ApiCall.Refusal("支付密码须为6位数字");
        }
        account.resetToken = null;
        account.payPassword = pwd;
        account.wrongPasswords = 0;
        return call.ok().with("message", "支付密码修改成功");
    }

    /**
     * Sets the first pay password; the answer's token lets the payment it was asked for go on.
     */
    Object setPassword(ApiCall call) {
        Trades.Account account = call.store.trades.account(call.requireUser());
        if (account.payPassword != null) {
            throw new ApiCall.Refusal("支付密码已设置");
        }
        String pwd = Crypto.decrypt(call.param(""));
        if (pwd == null || !pwd.matches("\\d{6}")) {
            throw new ApiCall.Refusal("支付密码须为6位数字");
        }
        account.payPassword = pwd;
        account.payToken = UUID.randomUUID().toString();
        return call.ok().with("token", account.payToken);
    }

    /**
     * Checks the pay password; each wrong one counts down the tries left, and the last locks
     * paying by password for a while.
     */
    Object verifyPassword(ApiCall call) {
        Trades.Account account = call.store.trades.account(call.requireUser());
        long now = call.store.now();
        if (account.payPassword == null) {
            throw new ApiCall.Refusal("请先设置支付密码");
        }
        if (account.lockedUntil > now) {
            return call.fail("支付密码已锁定").with("data", Json.obj().with("try_left_count", 0)
                    .with("lock", lock(account, now)));
        }
        if (!account.payPassword.equals(Crypto.decrypt(call.param("")))) {
            account.wrongPasswords++;
            int left = Trades.PWD_ATTEMPTS - account.wrongPasswords;
            Json.Obj data = Json.obj().with("try_left_count", left);
            if (left <= 0) {
                account.wrongPasswords = 0;
                account.lockedUntil = now + Trades.LOCK_TIME;
                data.with("lock", lock(account, now));
            }
            return call.fail("支付密码错误").with("data", data);
        }
        account.wrongPasswords = 0;
        account.payToken = UUID.randomUUID().toString();
        return call.ok().with("token", account.payToken);
    }

    private static Json.Obj lock(Trades.Account account, long now) {
        return Json.obj().with("title", "支付密码已锁定")
                .with("desc", "密码错误次数过多，请稍后再试或找回密码")
                .with("lock_time", (int) ((account.lockedUntil - now) / 1000));
    }
}
