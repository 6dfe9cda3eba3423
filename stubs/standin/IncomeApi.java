// Stand-in for the app's API server: my income, withdrawals and binding an Alipay account.
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * minebex.finance.beidai.account.info.get (IncomeModel), minebex.module.trade.pay.withdraw.info.get
 * (WithdrawBankInfo), ...my.income.withdraw.apply (BaseModel&lt;String&gt;: the withdrawal id),
 * ...withdraw.list.get (WithdrawList), ...withdraw.wait.list.get (WaitWithdrawList),
 * ...withdraw.detail.get (WithdrawDetail), minebex.user.alipay.bind.url.get and
 * minebex.user.alipay.bind.result.get (CommonData). Withdrawals and Alipay binding are confirmed
 * with the SMS code user.code.send sent for the key "withdraw" or "bind_alipay". The income's
 * withdraw_url leads to binding an Alipay account until one is bound, then to the withdrawal form.
 */
public class IncomeApi {

    static final String KEY_WITHDRAW = "withdraw";
    static final String KEY_BIND_ALIPAY = "bind_alipay";
    static final String WAIT_TARGET = "beidai://bbd/mine/wait_withdraw";

    public void registerWith(ApiStandIn server) {
        server.register("minebex.finance.beidai.account.info.get", this::info);
        server.register("minebex.module.trade.pay.withdraw.info.get", this::withdrawInfo);
        server.register("minebex.module.finance_beidai.my.income.withdraw.apply", this::apply);
        server.register("minebex.module.finance_beidai.my.income.withdraw.list.get", this::list);
        server.register("minebex.module.finance_beidai.my.income.withdraw.wait.list.get", this::waitList);
        server.register("minebex.module.finance_beidai.my.income.withdraw.detail.get", this::detail);
        server.register("minebex.user.alipay.bind.url.get", this::alipayAuth);
        server.register("minebex.user.alipay.bind.result.get", this::alipayBind);
    }

    Object info(ApiCall call) {
        User user = call.requireUser();
        Earnings.Account account = call.store.earnings.of(user);
        long left = account.withdrawable();
        return call.ok()
                .with("left_amt", (int) left)
                .with("withdraw_url", user.alipay == null ? "beidai://bbd/mine/bind_alipay"
                        : "beidai://bbd/mine/apply_withdraw?amt=" + left)
                .with("withdrawal_record_url", "beidai://bbd/mine/withdraw_record")
                .with("invitation", Json.obj()
                        .with("total_income", (int) account.total(Earnings.INVITATION))
                        .with("frozen_income", (int) account.frozen(Earnings.INVITATION))
                        .with("detail_url", WAIT_TARGET))
                .with("cash_back", Json.obj()
                        .with("total_income", (int) account.total(Earnings.CASH_BACK))
                        .with("frozen_income", (int) account.frozen(Earnings.CASH_BACK))
                        .with("detail_url", WAIT_TARGET)
                        .with("desc", "借款成功后返现")
                        .with("coupon_count", String.valueOf(user.usableCoupons(call.store.now()).size())));
    }

    /**
     * The cards a withdrawal can go to: the user's debit cards, the first one used.
     */
    Object withdrawInfo(ApiCall call) {
        User user = call.requireUser();
        List<Object> cards = new ArrayList<>();
        for (Lending.Card card : call.store.lending.cardsOf(user)) {
            cards.add(Json.obj().with("bankId", card.id).with("bankCard", "****" + card.tail())
                    .with("bankDeposite", card.bank.name));
        }
        Json.Obj answer = call.ok(cards);
        if ("true".equals(call.param("need_balance"))) {
            answer.with("balance", Money.plain(call.store.earnings.of(user).withdrawable()));
        }
        if ("true".equals(call.param("need_phone_num"))) {
            answer.with("phone_num", user.maskedTel());
        }
        return answer;
    }

    Object apply(ApiCall call) {
        User user = call.requireUser();
        Store store = call.store;
        long amount;
        try {
            amount = new BigDecimal(call.param("apply_amt").trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            throw new ApiCall.Refusal("请输入正确的提现金额");
        }
        if (amount < Earnings.MIN_WITHDRAWAL) {
            throw new ApiCall.Refusal("单次提现金额需大于10元");
        }
        if (amount > Earnings.MAX_WITHDRAWAL) {
            throw new ApiCall.Refusal("单次提现金额不能超过3000元");
        }
        Earnings.Account account = store.earnings.of(user);
        if (amount > account.withdrawable()) {
            throw new ApiCall.Refusal("提现金额不能大于您的余额");
        }
        List<Lending.Card> cards = store.lending.cardsOf(user);
        if (cards.isEmpty()) {
            throw new ApiCall.Refusal("请先绑定银行卡");
        }
        if (!store.logins.useCode(KEY_WITHDRAW, user.tel, call.param("sms_code"), store.now())) {
            throw new ApiCall.Refusal("验证码错误或已失效");
        }
        Earnings.Withdrawal withdrawal = store.earnings.withdraw(user, amount, cards.get(0), store.now());
        return call.ok(withdrawal.id).with("message", "提现申请已提交");
    }

    private static String status(Earnings.Withdrawal withdrawal, long now) {
        return withdrawal.isPaidOut(now) ? "已到账" : "处理中";
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Items page (from 1) of page_size (default 20) of the list, with the list's size as total.
     */
    private static Json.Obj page(ApiCall call, List<?> all, List<Object> data) {
        int size = Math.max(1, call.intParam("page_size", 20));
        int from = (Math.max(1, call.intParam("page", 1)) - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            data.add(all.get(i));
        }
        return call.ok(data).with("total", all.size());
    }

    Object list(ApiCall call) {
        User user = call.requireUser();
        long now = call.store.now();
        List<Object> rows = new ArrayList<>();
        for (Earnings.Withdrawal withdrawal : call.store.earnings.of(user).withdrawals) {
            rows.add(Json.obj().with("withdraw_id", withdrawal.id).with("amt", (int) withdrawal.amount)
                    .with("time", time(withdrawal.appliedAt)).with("status", status(withdrawal, now)));
        }
        return page(call, rows, new ArrayList<>());
    }

    Object waitList(ApiCall call) {
        User user = call.requireUser();
        List<Object> rows = new ArrayList<>();
        for (Earnings.Reward reward : call.store.earnings.of(user).rewards) {
            if (!reward.settled) {
                rows.add(Json.obj().with("type", reward.type).with("amt", (int) reward.amount).with("status", reward.status));
            }
        }
        return page(call, rows, new ArrayList<>());
    }

    Object detail(ApiCall call) {
        User user = call.requireUser();
        Earnings.Withdrawal withdrawal = call.store.earnings.of(user).withdrawal(String.valueOf(call.param("withdraw_id")));
        if (withdrawal == null) {
            throw new ApiCall.Refusal("提现记录不存在");
        }
        boolean paid = withdrawal.isPaidOut(call.store.now());
        List<Object> details = new ArrayList<>();
        details.add(Json.obj().with("key", "提现金额").with("value", Money.plain(withdrawal.amount) + "元"));
        details.add(Json.obj().with("key", "到账银行卡").with("value", withdrawal.card.bank.name + "(" + withdrawal.card.tail() + ")"));
        details.add(Json.obj().with("key", "申请时间").with("value", time(withdrawal.appliedAt)));
        details.add(Json.obj().with("key", "提现单号").with("value", withdrawal.id));
        return call.ok()
                .with("status", paid ? "2" : "1")
                .with("status_text", paid ? "提现成功" : "提现申请已提交")
                .with("status_info", paid ? "已于" + time(withdrawal.appliedAt + Earnings.PAYOUT_TIME) + "到账"
                        : "预计" + time(withdrawal.appliedAt + Earnings.PAYOUT_TIME) + "前到账")
                .with("status_icon", "http://img.example/beidai/withdraw_" + (paid ? "done" : "wait") + ".png")
                .with("details", details);
    }

    /**
     * Checks the SMS code and hands out the authorisation for the Alipay SDK.
     */
    Object alipayAuth(ApiCall call) {
        User user = call.requireUser();
        Store store = call.store;
        if (!store.logins.useCode(KEY_BIND_ALIPAY, user.tel, call.param("code"), store.now())) {
            throw new ApiCall.Refusal("验证码错误或已失效");
        }
        return call.ok(store.earnings.requestAuth(user));
    }

    /**
     * Binds the Alipay account whose user approved the authorisation; answers the account.
     */
    Object alipayBind(ApiCall call) {
        User user = call.requireUser();
        String account = call.store.earnings.takeAuth(call.param("auth_code"), String.valueOf(call.param("alipay_user_id")));
        if (account == null) {
            throw new ApiCall.Refusal("支付宝授权已失效，请重新授权");
        }
        user.alipay = account;
        return call.ok(account).with("message", "绑定成功");
    }
}
