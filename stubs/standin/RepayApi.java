// Stand-in for the app's API server: repaying loans, from the bills due to the paid bill.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The repay methods of minebex.module.finance_beidai (repay.home.get, repay.normal.create,
 * repay.pre.calc, repay.pre.create, repay.code, repay.create.confirm, repay.result.get,
 * repay.detail.get, repay.month.get, repay.month.list, repay.record.list,
 * repay.item.detail.get) and the WeChat and Alipay pay pages of minebex.finance.beidai.
 * <p>
 * Each term of a loan (Loan: equal principal shares plus 30 days of interest) is billed
 * BILL_DAYS before it falls due and is then owed in full; after its due date an overdue fee of
 * OVERDUE_BP a day of the term's amount is added. A term repaid before it is billed is an early
 * repayment: its interest is waived and a fee of PRE_FEE_BP of its principal is charged. Terms
 * are repaid in order. A repayment (trade) is created for chosen terms, confirmed with an SMS
 * code sent to the card's phone, and then marks the terms paid and records what each cost.
 * Amounts are in fen; a term is known to the app as "orderId-term".
 */
public class RepayApi {

    static final long DAY = 24 * 60 * 60 * 1000L;
    static final int BILL_DAYS = 10;
    static final int OVERDUE_BP = 10;
    static final int PRE_FEE_BP = 100;

    /** One term as it stands: what paying it now costs. */
    static final class Item {
        final Loan loan;
        final int term;
        final long principal;
        final long interest;
        final long fee;
        /** Interest waived by repaying early. */
        final long waived;

        Item(Loan loan, int term, long now) {
            this.loan = loan;
            this.term = term;
            this.principal = loan.principalOfTerm(term);
            if (billed(loan, term, now)) {
                interest = loan.monthlyInterest();
                fee = loan.amountOfTerm(term) * OVERDUE_BP * overdueDays(loan, term, now) / 10000;
                waived = 0;
            } else {
                interest = 0;
                fee = principal * PRE_FEE_BP / 10000;
                waived = loan.monthlyInterest();
            }
        }

        long total() {
            return principal + interest + fee;
        }
    }

    /** What a paid term cost. */
    static final class Record {
        final int term;
        final long paidAt;
        final long principal;
        final long interest;
        final long fee;

        Record(Item item, long paidAt) {
            this.term = item.term;
            this.paidAt = paidAt;
            this.principal = item.principal;
            this.interest = item.interest;
            this.fee = item.fee;
        }
    }

    /** A repayment the user started: the terms it pays, then how it was paid. */
    static final class Trade {
        final String id;
        final int uid;
        final List<Item> items;
        final long total;
        Lending.SmsCode code;
        String cardId;
        long paidAt;

        Trade(String id, int uid, List<Item> items) {
            this.id = id;
            this.uid = uid;
            this.items = items;
            long sum = 0;
            for (Item item : items) {
                sum += item.total();
            }
            this.total = sum;
        }
    }

    private final Map<String, Trade> trades = new LinkedHashMap<>();
    private final Map<Long, List<Record>> records = new HashMap<>();
    private int nextTrade = 1;

    public void registerWith(ApiStandIn server) {
        String prefix = "minebex.module.finance_beidai.repay.";
        server.register(prefix + "home.get", this::home);
        server.register(prefix + "normal.create", this::createNormal);
        server.register(prefix + "pre.calc", this::calcPre);
        server.register(prefix + "pre.create", this::createPre);
        server.register(prefix + "code", this::sendCode);
        server.register(prefix + "create.confirm", this::confirm);
        server.register(prefix + "result.get", this::result);
        server.register(prefix + "detail.get", this::detail);
        server.register(prefix + "month.get", this::loans);
        server.register(prefix + "month.list", this::months);
        server.register(prefix + "record.list", this::recordList);
        server.register(prefix + "item.detail.get", this::recordDetail);
        server.register("minebex.finance.beidai.weixin.repay.url.get",
                call -> call.ok(Json.obj().with("payUrl", payPage(call, "weixin"))));
        server.register("minebex.finance.beidai.repay.alipay.url.get", call -> call.ok(payPage(call, "alipay")));
    }

    static boolean billed(Loan loan, int term, long now) {
        return now >= loan.dueDate(term) - BILL_DAYS * DAY;
    }

    /** Whole days since the term fell due, at least 1 once it is late; 0 before. */
    static long overdueDays(Loan loan, int term, long now) {
        long late = now - loan.dueDate(term);
        return late <= 0 ? 0 : Math.max(1, late / DAY);
    }

    static String itemId(ApiCall call, Loan loan, int term) {
        return call.store.lending.orderIdOf(loan) + "-" + term;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    private static int monthOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) + 1;
    }

    /** The user's terms billed and not yet paid, falling due in month yyyymm or before. */
    private static List<Item> billedItems(ApiCall call, User user, int month) {
        long now = call.store.now();
        List<Item> items = new ArrayList<>();
        for (Loan loan : user.loans) {
            for (int term = loan.paidTerms + 1; term <= loan.terms && billed(loan, term, now)
                    && monthOf(loan.dueDate(term)) <= month; term++) {
                items.add(new Item(loan, term, now));
            }
        }
        return items;
    }

    private static long sum(List<Item> items) {
        long sum = 0;
        for (Item item : items) {
            sum += item.total();
        }
        return sum;
    }

    private static Loan loan(ApiCall call, User user) {
        Loan loan = call.store.lending.loanByOrderId(user, call.param("order_id"));
        if (loan == null) {
            throw new ApiCall.Refusal("借款记录不存在");
        }
        return loan;
    }

    /**
     * The terms the repay_item_ids parameter ("[id, id]", as the app's list prints) names: the
     * next unpaid terms of the loan, in order.
     */
    private static List<Item> chosenItems(ApiCall call, Loan loan) {
        String ids = call.param("repay_item_ids");
        String prefix = call.store.lending.orderIdOf(loan) + "-";
        List<Integer> terms = new ArrayList<>();
        for (String id : (ids == null ? "" : ids.replaceAll("[\\[\\]\\s]", "")).split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            if (!id.startsWith(prefix)) {
                throw new ApiCall.Refusal("账单不存在");
            }
            terms.add(Integer.valueOf(id.substring(prefix.length())));
        }
        if (terms.isEmpty()) {
            throw new ApiCall.Refusal("请选择要还的账单");
        }
        java.util.Collections.sort(terms);
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < terms.size(); i++) {
            if (terms.get(i) != loan.paidTerms + 1 + i || terms.get(i) > loan.terms) {
                throw new ApiCall.Refusal("请优先还款最近一期账单");
            }
            items.add(new Item(loan, terms.get(i), call.store.now()));
        }
        return items;
    }

    private static void checkMoney(ApiCall call, long total) {
        String money = call.param("money");
        if (money != null && !money.equals(Money.plain(total))) {
            throw new ApiCall.Refusal("应还金额已变化，请刷新后重试");
        }
    }

    /** Starts a repayment of items and answers the repay form's TradeData. */
    private Object trade(ApiCall call, User user, List<Item> items) {
        Trade trade = new Trade("R" + (100000 + nextTrade++), user.uid, items);
        trades.put(trade.id, trade);
        List<Object> methods = new ArrayList<>();
        for (Lending.Card card : call.store.lending.cardsOf(user)) {
            methods.add(Json.obj().with("type", "bankcard").with("icon", card.bank.icon)
                    .with("name", card.bank.name + "(尾号" + card.tail() + ")").with("card_id", card.id)
                    .with("card_no", card.number).with("card_mobile", card.mobile).with("checked", methods.isEmpty()));
        }
        methods.add(Json.obj().with("type", "weixin").with("name", "微信支付").with("icon", "http://img.example/pay/weixin.png"));
        methods.add(Json.obj().with("type", "alipay").with("name", "支付宝").with("icon", "http://img.example/pay/alipay.png"));
        return call.ok(Json.obj().with("repay_id", trade.id).with("repay_money", Money.plain(trade.total))
                .with("repay_num", String.valueOf(items.size())).with("disable_send_code", false)
                .with("methods", methods).with("add_card", true));
    }

    /** The user's repayment not yet paid; a refusal otherwise. */
    private Trade openTrade(ApiCall call, User user) {
        Trade trade = trades.get(call.param("repay_id"));
        if (trade == null || trade.uid != user.uid) {
            throw new ApiCall.Refusal("还款单不存在");
        }
        if (trade.paidAt != 0) {
            throw new ApiCall.Refusal("该账单已还款，请勿重复提交");
        }
        return trade;
    }

    Object home(ApiCall call) {
        User user = call.requireUser();
        if (user.unpaidTotal() == 0) {
            throw new ApiCall.Refusal("暂无待还账单");
        }
        long now = call.store.now();
        int month = monthOf(now + BILL_DAYS * DAY);
        List<Item> items = billedItems(call, user, month);
        long late = 0;
        long due = 0;
        for (Item item : items) {
            late = Math.max(late, overdueDays(item.loan, item.term, now));
            due = due == 0 ? item.loan.dueDate(item.term) : Math.min(due, item.loan.dueDate(item.term));
        }
        String status = items.isEmpty() ? "本期无需还款，下期账单" + day(user.nextDueDate() - BILL_DAYS * DAY) + "出账"
                : late > 0 ? "已逾期" + late + "天，请尽快还款" : "最后还款日 " + day(due);
        List<Object> methods = new ArrayList<>();
        methods.add(Json.obj().with("title", "提前还款").with("target", "beidai://bbd/repay/early_repay"));
        methods.add(Json.obj().with("title", "每月账单").with("target", "beidai://bbd/repay/month_list"));
        return call.ok(Json.obj().with("repay_label", "本期应还(元)").with("repay_money", Money.plain(sum(items)))
                .with("status_label", status).with("can_repay", !items.isEmpty()).with("repay_type", "normal")
                .with("year", String.valueOf(month / 100)).with("month", String.valueOf(month % 100))
                .with("data_list", methods));
    }

    Object createNormal(ApiCall call) {
        User user = call.requireUser();
        List<Item> items = billedItems(call, user, call.intParam("year", 0) * 100 + call.intParam("month", 0));
        if (items.isEmpty()) {
            throw new ApiCall.Refusal("本期暂无待还账单");
        }
        checkMoney(call, sum(items));
        return trade(call, user, items);
    }

    Object calcPre(ApiCall call) {
        User user = call.requireUser();
        List<Item> items = chosenItems(call, loan(call, user));
        long waived = 0;
        for (Item item : items) {
            waived += item.waived;
        }
        return call.ok(Json.obj().with("total_money", Money.plain(sum(items))).with("reduce_money", Money.plain(waived)));
    }

    Object createPre(ApiCall call) {
        User user = call.requireUser();
        List<Item> items = chosenItems(call, loan(call, user));
        checkMoney(call, sum(items));
        return trade(call, user, items);
    }

    Object sendCode(ApiCall call) {
        User user = call.requireUser();
        Trade trade = openTrade(call, user);
        Lending.Card card = call.store.lending.card(user, call.param("card_id"));
        if (card == null) {
            throw new ApiCall.Refusal("请选择还款银行卡");
        }
        if (!card.mobile.equals(BankCardApi.secret(call, "tel"))) {
            throw new ApiCall.Refusal("手机号与银行预留手机号不符");
        }
        trade.cardId = card.id;
        trade.code = call.store.lending.send(card.mobile, "【贝贷】您正在使用尾号" + card.tail() + "的银行卡还款"
                + Money.grouped(trade.total) + "元，验证码{code}，5分钟内有效。", call.store.now());
        return call.ok(Json.obj().with("code_length", LoanApi.CODE_LENGTH)
                .with("prompt", "验证码已发送至" + card.mobile.substring(0, 3) + "****"
                        + card.mobile.substring(card.mobile.length() - 4))).with("message", "验证码已发送");
    }

    Object confirm(ApiCall call) {
        User user = call.requireUser();
        Trade trade = openTrade(call, user);
        long now = call.store.now();
        Lending.SmsCode sent = trade.code;
        if (sent == null || !trade.cardId.equals(call.param("card_id")) || now - sent.sentAt > Lending.CODE_LIFETIME) {
            throw new ApiCall.Refusal("验证码已失效，请重新获取");
        }
        String typed = call.param("verify_code");
        if (!sent.code.equals(typed == null ? "" : typed.trim())) {
            if (++sent.wrongTries >= Lending.CODE_ATTEMPTS) {
                trade.code = null;
                throw new ApiCall.Refusal("验证码错误次数过多，请重新获取");
            }
            throw new ApiCall.Refusal("验证码错误，请重新输入");
        }
        for (Item item : trade.items) {
            if (item.loan.paidTerms != item.term - 1) {
                throw new ApiCall.Refusal("账单已变化，请重新发起还款");
            }
            item.loan.paidTerms = item.term;
            records.computeIfAbsent(item.loan.id, id -> new ArrayList<>()).add(new Record(item, now));
        }
        trade.paidAt = now;
        trade.code = null;
        return call.ok().with("message", "还款成功");
    }

    Object result(ApiCall call) {
        User user = call.requireUser();
        Trade trade = trades.get(call.param("repay_id"));
        if (trade == null || trade.uid != user.uid) {
            throw new ApiCall.Refusal("还款单不存在");
        }
        Json.Obj data = Json.obj().with("repay_money", Money.grouped(trade.total));
        if (trade.paidAt == 0) {
            return call.ok(data.with("status", 0).with("status_label", "待还款").with("status_desc", "还款尚未完成"));
        }
        Lending.Card card = call.store.lending.card(user, trade.cardId);
        long principal = 0;
        long interest = 0;
        long fee = 0;
        for (Item item : trade.items) {
            principal += item.principal;
            interest += item.interest;
            fee += item.fee;
        }
        List<Object> details = new ArrayList<>();
        details.add(Json.obj().with("key", "还款期数").with("value", trade.items.size() + "期"));
        details.add(Json.obj().with("key", "本金").with("value", Money.plain(principal) + "元"));
        details.add(Json.obj().with("key", "利息").with("value", Money.plain(interest) + "元"));
        details.add(Json.obj().with("key", "费用").with("value", Money.plain(fee) + "元"));
        return call.ok(data.with("status", 1).with("status_label", "还款成功")
                .with("status_icon", "http://img.example/beidai/result_done.png")
                .with("status_desc", "已从" + card.bank.name + "(尾号" + card.tail() + ")扣款").with("details", details));
    }

    /**
     * A pay page of the WeChat or Alipay cashier for the repayment (those services are not had
     * here): the app points it at this server, which serves it as a plain cashier (Pages).
     */
    private String payPage(ApiCall call, String channel) {
        Trade trade = openTrade(call, call.requireUser());
        return "https://" + channel + ".pay.example/cashier?repay_id=" + trade.id + "&total_fee=" + trade.total;
    }

    Object detail(ApiCall call) {
        User user = call.requireUser();
        Loan loan = loan(call, user);
        long now = call.store.now();
        // the terms that can still be repaid, in order: the paid ones are not listed
        List<Object> rows = new ArrayList<>();
        for (int term = loan.paidTerms + 1; term <= loan.terms; term++) {
            Item item = new Item(loan, term, now);
            int state = overdueDays(loan, term, now) > 0 ? 2 : billed(loan, term, now) ? 1 : 0;
            rows.add(Json.obj().with("date", "第" + term + "/" + loan.terms + "期 " + day(loan.dueDate(term)))
                    .with("money", Money.plain(item.total()))
                    .with("repay_item_id", itemId(call, loan, term)).with("state", state));
        }
        List<Object> rules = new ArrayList<>();
        rules.add(Json.obj().with("title", "提前还款").with("contents", java.util.Arrays.asList(
                "未出账的期数提前还款，免收当期利息", "提前还款按所还本金的" + Money.percent(PRE_FEE_BP) + "收取手续费")));
        rules.add(Json.obj().with("title", "逾期").with("contents", java.util.Collections.singletonList(
                "逾期后每天按当期应还金额的" + Money.percent(OVERDUE_BP) + "收取逾期费")));
        return call.ok(Json.obj().with("label", "剩余应还(元)").with("repay_money", Money.plain(loan.unpaidTotal()))
                .with("label_desc", "共" + loan.terms + "期，已还" + loan.paidTerms + "期")
                .with("order_id", call.store.lending.orderIdOf(loan)).with("data_list", rows).with("repay_rules", rules));
    }

    private long paid(Loan loan, int term) {
        for (Record record : records.getOrDefault(loan.id, new ArrayList<Record>())) {
            if (record.term == term) {
                return record.principal + record.interest + record.fee;
            }
        }
        return loan.amountOfTerm(term);
    }

    /** The loans that may be repaid early, each with what is left to pay. */
    Object loans(ApiCall call) {
        User user = call.requireUser();
        List<Object> rows = new ArrayList<>();
        for (Loan loan : user.loans) {
            if (loan.isSettled()) {
                continue;
            }
            String orderId = call.store.lending.orderIdOf(loan);
            rows.add(Json.obj().with("money", Money.grouped(loan.unpaidTotal()))
                    .with("status_label", "待还" + (loan.terms - loan.paidTerms) + "期").with("date", day(loan.createdAt))
                    .with("loan_label", "借款" + Money.grouped(loan.principal) + "元").with("order_id", orderId)
                    .with("target", "beidai://bbd/repay/order_detail?order_id=" + orderId));
        }
        return call.ok(Json.obj().with("total_label", "共" + rows.size() + "笔借款待还").with("data_list", rows));
    }

    /** The user's bills by month (of the year asked for, or all), with their state. */
    Object months(ApiCall call) {
        User user = call.requireUser();
        int year = call.intParam("year", 0);
        long now = call.store.now();
        Map<Integer, long[]> byMonth = new java.util.TreeMap<>();
        for (Loan loan : user.loans) {
            for (int term = 1; term <= loan.terms; term++) {
                int month = monthOf(loan.dueDate(term));
                if (year != 0 && month / 100 != year) {
                    continue;
                }
                // money, unpaid terms, overdue terms, billed terms
                long[] bill = byMonth.computeIfAbsent(month, m -> new long[4]);
                boolean paid = term <= loan.paidTerms;
                bill[0] += paid ? paid(loan, term) : new Item(loan, term, now).total();
                bill[1] += paid ? 0 : 1;
                bill[2] += !paid && overdueDays(loan, term, now) > 0 ? 1 : 0;
                bill[3] += !paid && billed(loan, term, now) ? 1 : 0;
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<Integer, long[]> entry : byMonth.entrySet()) {
            long[] bill = entry.getValue();
            int month = entry.getKey();
            rows.add(Json.obj().with("label", month / 100 + "年" + String.format("%02d", month % 100) + "月")
                    .with("year", String.valueOf(month / 100)).with("month", String.valueOf(month % 100))
                    .with("money", Money.grouped(bill[0]))
                    .with("state", bill[1] == 0 ? 3 : bill[2] > 0 ? 2 : bill[3] > 0 ? 1 : 0)
                    .with("state_label", bill[1] == 0 ? "已还清" : bill[2] > 0 ? "已逾期" : bill[3] > 0 ? "待还" : "未出账"));
        }
        return call.ok(Json.obj().with("total_label", "").with("data_list", rows));
    }

    Object recordList(ApiCall call) {
        User user = call.requireUser();
        Loan loan = loan(call, user);
        List<Object> rows = new ArrayList<>();
        for (Record record : records.getOrDefault(loan.id, new ArrayList<Record>())) {
            rows.add(Json.obj().with("money", Money.plain(record.principal + record.interest + record.fee))
                    .with("date", day(record.paidAt) + " 第" + record.term + "期")
                    .with("time", String.valueOf(record.paidAt)).with("repay_item_id", itemId(call, loan, record.term)));
        }
        return call.ok(Json.obj().with("data_list", rows));
    }

    Object recordDetail(ApiCall call) {
        User user = call.requireUser();
        String id = call.param("repay_item_id");
        for (Loan loan : user.loans) {
            for (Record record : records.getOrDefault(loan.id, new ArrayList<Record>())) {
                if (itemId(call, loan, record.term).equals(id)) {
                    return call.ok(Json.obj().with("principal", "本金 " + Money.plain(record.principal) + "元")
                            .with("interest", "利息 " + Money.plain(record.interest) + "元")
                            .with("fee", "费用 " + Money.plain(record.fee) + "元"));
                }
            }
        }
        throw new ApiCall.Refusal("还款记录不存在");
    }
}
