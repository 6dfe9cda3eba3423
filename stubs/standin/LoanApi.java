// Stand-in for the app's API server: the one-step loan, from the borrow form to the paid-out loan.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The loan methods of minebex.module.finance_beidai: my.status.get (MyStatus), loan.apply.check
 * (LoanApplyCheckModel), loan.term.list (GetLoanTermListData), loan.interest.calc
 * (LoanInterestData), loan.order.create (LoanCreateOrderResultData), loan.confirmcode.send
 * (BaseModel&lt;PhoneCode&gt;), loan.order.apply (CommonModel), loan.result.get (LoanResultData),
 * loan.list.get (BaseModel&lt;List&lt;BorrowHistoryItem&gt;&gt;), loan.detail.get
 * (BaseModel&lt;BorrowHistoryDetail&gt;) and loan.tab.get (BorrowDetail). Amounts arrive in whole
 * yuan and are kept in fen; the interest is the store's daily rate for 30 days a term.
 */
public class LoanApi {

    static final int CODE_LENGTH = 6;

    public void registerWith(ApiStandIn server) {
        server.register("minebex.module.finance_beidai.my.status.get", this::status);
        server.register("minebex.module.finance_beidai.loan.apply.check", this::applyCheck);
        server.register("minebex.module.finance_beidai.loan.term.list", this::terms);
        server.register("minebex.module.finance_beidai.loan.interest.calc", this::interest);
        server.register("minebex.module.finance_beidai.loan.order.create", this::create);
        server.register("minebex.module.finance_beidai.loan.confirmcode.send", this::sendCode);
        server.register("minebex.module.finance_beidai.loan.order.apply", this::apply);
        server.register("minebex.module.finance_beidai.loan.result.get", this::result);
        server.register("minebex.module.finance_beidai.loan.list.get", this::list);
        server.register("minebex.module.finance_beidai.loan.detail.get", this::detail);
        server.register("minebex.module.finance_beidai.loan.tab.get", this::tab);
    }

    /**
     * A user with a credit line; a refusal for anyone else.
     */
    static User borrower(ApiCall call) {
        User user = call.requireUser();
        if (!user.hasCreditLine()) {
            throw new ApiCall.Refusal("您还没有可用额度，请先申请额度");
        }
        return user;
    }

    /**
     * The terms a loan of principal fen may run: short loans at most 6 months.
     */
    static int[] termsFor(long principal) {
        return principal < 1000_00 ? new int[]{3, 6} : new int[]{3, 6, 9, 12};
    }

    /**
     * The amount in fen from the money parameter (whole yuan), refused outside the user's range.
     */
    static long principal(ApiCall call, User user) {
        long principal = call.intParam("money", 0) * 100L;
        long max = user.creditLeft();
        if (max < Lending.MIN_LOAN) {
            throw new ApiCall.Refusal("可借额度不足" + Money.groupedYuan(Lending.MIN_LOAN) + "元，暂时无法借款");
        }
        if (principal < Lending.MIN_LOAN || principal > max) {
            throw new ApiCall.Refusal("借款金额需在" + Money.groupedYuan(Lending.MIN_LOAN) + "元至"
                    + Money.groupedYuan(max) + "元之间");
        }
        return principal;
    }

    static int terms(ApiCall call, long principal) {
        int terms = call.intParam("terms", 0);
        for (int allowed : termsFor(principal)) {
            if (allowed == terms) {
                return terms;
            }
        }
        throw new ApiCall.Refusal("请选择正确的借款期限");
    }

    /**
     * The coupon the couponId names, checked against the loan; null for none.
     */
    static Coupon couponFor(ApiCall call, User user, long principal) {
        long couponId = call.intParam("coupon_id", 0);
        if (couponId == 0) {
            return null;
        }
        Coupon coupon = LoanCouponApi.coupon(user, couponId);
        if (coupon == null) {
            throw new ApiCall.Refusal("优惠券不存在");
        }
        String why = LoanCouponApi.whyNot(coupon, user, principal, call.store.now());
        if (why != null) {
            throw new ApiCall.Refusal(why);
        }
        return coupon;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    private static int dayOfMonth(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Whether the user must pass a face check before this loan: before the first loan, once.
     */
    Object status(ApiCall call) {
        User user = call.requireUser();
        boolean needFace = user.loans.isEmpty() && !call.store.lending.faceChecked.contains(user.uid);
        return call.ok().with("need_live_auth", needFace).with("new_face_way", false);
    }

    Object applyCheck(ApiCall call) {
        User user = borrower(call);
        Store store = call.store;
        long max = user.creditLeft() / 100 * 100;
        List<Object> cards = new ArrayList<>();
        for (Lending.Card card : store.lending.cardsOf(user)) {
            cards.add(BankCardApi.cardJson(card));
        }
        List<Object> repayTypes = new ArrayList<>();
        repayTypes.add(Json.obj().with("label", "等额本金").with("value", "1")
                .with("desc", "每月归还相同的本金，利息按实际借款天数计算，按月支付"));
        List<Object> scenes = new ArrayList<>();
        String[] names = {"日常消费", "教育培训", "旅游出行", "装修家居"};
        for (int i = 0; i < names.length; i++) {
            scenes.add(Json.obj().with("label", names[i]).with("value", String.valueOf(i + 1)));
        }
        List<Object> lenders = new ArrayList<>();
        for (Lending.Partner partner : store.lending.partners) {
            lenders.add(Json.obj().with("name", partner.name).with("logo", partner.icon));
        }
        Json.Obj data = Json.obj()
                .with("max_money", Money.yuan(max))
                .with("loan_money", Json.obj().with("title", "借款金额(元)")
                        .with("placeholder", "最多可借" + Money.groupedYuan(max) + "元"))
                .with("term", Json.obj().with("title", "借多久").with("subtitle", "请选择借款期限")
                        .with("default_value", "请选择"))
                .with("repay_type", Json.obj().with("title", "还款方式").with("subtitle", "还款方式")
                        .with("data_list", repayTypes))
                .with("consump_scenes", Json.obj().with("title", "借款用途").with("subtitle", "请选择借款用途")
                        .with("data_list", scenes))
                .with("repay_day", Json.obj().with("title", "还款日")
                        .with("label", "每月" + dayOfMonth(store.now()) + "日"))
                .with("interest", Json.obj().with("title", "总利息(元)").with("placeholder", "0.00"))
                .with("bank_card", Json.obj().with("title", cards.isEmpty() ? "添加收款账户" : "收款账户")
                        .with("data_list", cards))
                .with("support_label", "本服务由持牌金融机构提供，日利率" + Money.percent(store.loanDailyRateBp))
                .with("provider", Json.obj().with("head", "资金方").with("desc", "您的借款由以下持牌机构提供资金")
                        .with("data", lenders));
        return call.ok(data);
    }

    Object terms(ApiCall call) {
        User user = borrower(call);
        long principal = principal(call, user);
        List<Object> items = new ArrayList<>();
        for (int terms : termsFor(principal)) {
            items.add(Json.obj().with("label", terms + "期").with("value", String.valueOf(terms)));
        }
        return call.ok(items);
    }

    Object interest(ApiCall call) {
        User user = borrower(call);
        long principal = principal(call, user);
        int terms = terms(call, principal);
        Coupon coupon = couponFor(call, user, principal);
        int rate = call.store.loanDailyRateBp;
        long interest = principal * rate * 30 / 10000 * terms;
        long off = coupon == null ? 0 : LoanCouponApi.discount(coupon, principal, terms, rate);
        List<Object> protocols = new ArrayList<>();
        protocols.add(Json.obj().with("protocolName", "借款协议").with("protocolUrl", "http://finance.example/agreements/loan.html"));
        protocols.add(Json.obj().with("protocolName", "个人征信授权书").with("protocolUrl", "http://finance.example/agreements/credit.html"));
        List<Object> links = new ArrayList<>();
        links.add(Json.obj().with("type", "dialog").with("text", "《借款相关协议》"));
        Json.Obj data = Json.obj()
                .with("total_interest", Money.plain(interest - off))
                .with("interest_label", "总利息(元)")
                .with("protocals", protocols)
                .with("contract", Json.obj().with("full_text", "我已阅读并同意《借款相关协议》").with("link_texts", links));
        if (off > 0) {
            data.with("discount_amount", "已优惠" + Money.plain(off) + "元");
        }
        return call.ok(data);
    }

    Object create(ApiCall call) {
        User user = borrower(call);
        long principal = principal(call, user);
        int terms = terms(call, principal);
        if (!"true".equals(call.param("agree_agreement"))) {
            throw new ApiCall.Refusal("请先阅读并同意借款相关协议");
        }
        String cardId = call.param("card_id");
        if (cardId == null || call.store.lending.card(user, cardId) == null) {
            throw new ApiCall.Refusal("请选择收款银行卡");
        }
        Coupon coupon = couponFor(call, user, principal);
        Lending.Order order = call.store.lending.createOrder(user, principal, terms, cardId,
                coupon == null ? 0 : coupon.id, call.param("consump_scene"), call.param("channel"), call.store.now());
        return call.ok(Json.obj().with("order_id", order.id).with("need_sms_auth", true));
    }

    /**
     * The user's order that is still to be confirmed; a refusal otherwise.
     */
    static Lending.Order openOrder(ApiCall call, User user) {
        Lending.Order order = call.store.lending.orders.get(call.param("order_id"));
        if (order == null || order.uid != user.uid) {
            throw new ApiCall.Refusal("借款订单不存在");
        }
        if (order.status != Lending.Order.CREATED) {
            throw new ApiCall.Refusal("该借款已确认，请勿重复提交");
        }
        return order;
    }

    Object sendCode(ApiCall call) {
        User user = call.requireUser();
        Lending.Order order = openOrder(call, user);
        String tel = BankCardApi.secret(call, "tel");
        if (!tel.equals(user.tel)) {
            throw new ApiCall.Refusal("手机号与账户不符");
        }
        call.store.lending.sendOrderCode(order, tel, call.store.now());
        return call.ok(Json.obj().with("code_length", CODE_LENGTH)
                .with("prompt", "验证码已发送至" + user.maskedTel())).with("message", "验证码已发送");
    }

    Object apply(ApiCall call) {
        User user = call.requireUser();
        Lending.Order order = openOrder(call, user);
        Store store = call.store;
        long now = store.now();
        Lending.SmsCode sent = order.code;
        if (sent == null || now - sent.sentAt > Lending.CODE_LIFETIME) {
            throw new ApiCall.Refusal("验证码已失效，请重新获取");
        }
        String typed = call.param("verify_code");
        if (!sent.code.equals(typed == null ? "" : typed.trim())) {
            if (++sent.wrongTries >= Lending.CODE_ATTEMPTS) {
                order.code = null;
                throw new ApiCall.Refusal("验证码错误次数过多，请重新获取");
            }
            throw new ApiCall.Refusal("验证码错误，请重新输入");
        }
        // the credit or the coupon may have gone since the order was made
        if (order.principal > user.creditLeft()) {
            throw new ApiCall.Refusal("可借额度不足，请重新申请");
        }
        Coupon coupon = order.couponId == 0 ? null : LoanCouponApi.coupon(user, order.couponId);
        if (order.couponId != 0 && (coupon == null || LoanCouponApi.whyNot(coupon, user, order.principal, now) != null)) {
            throw new ApiCall.Refusal("优惠券已不可用，请重新选择");
        }
        Loan loan = store.addLoan(user, order.principal, order.terms, now);
        if (coupon != null) {
            coupon.usedAt = now;
        }
        order.status = Lending.Order.CONFIRMED;
        order.confirmedAt = now;
        order.code = null;
        store.lending.linkLoan(order, loan);
        return call.ok().with("message", "借款申请已提交");
    }

    Object result(ApiCall call) {
        User user = call.requireUser();
        Lending.Order order = call.store.lending.orders.get(call.param("order_id"));
        if (order == null || order.uid != user.uid) {
            throw new ApiCall.Refusal("借款订单不存在");
        }
        if (order.status != Lending.Order.CONFIRMED) {
            throw new ApiCall.Refusal("借款尚未确认");
        }
        Lending.Card card = call.store.lending.card(user, order.cardId);
        String to = card == null ? "您的银行卡" : card.bank.name + "(尾号" + card.tail() + ")";
        Json.Obj data = Json.obj()
                .with("loan_money", "¥" + Money.grouped(order.principal))
                .with("status_icon", "http://img.example/beidai/result_" + (order.isPaidOut(call.store.now()) ? "done" : "wait") + ".png");
        if (order.isPaidOut(call.store.now())) {
            data.with("status", 3).with("status_label", "借款成功").with("status_desc", "借款已转入" + to + "，请注意查收");
        } else {
            data.with("status", 2).with("status_label", "放款银行处理中").with("status_desc", "预计很快转入" + to);
        }
        return call.ok(data);
    }

    private static String statusOf(ApiCall call, Loan loan) {
        Lending.Order order = call.store.lending.orderOf(loan);
        if (order != null && !order.isPaidOut(call.store.now())) {
            return "放款中";
        }
        return loan.isSettled() ? "已结清" : "还款中";
    }

    Object list(ApiCall call) {
        User user = call.requireUser();
        int page = Math.max(call.intParam("page", 1), 1);
        int size = Math.max(call.intParam("page_size", 15), 1);
        List<Loan> loans = new ArrayList<>(user.loans);
        java.util.Collections.sort(loans, (a, b) -> Long.compare(b.createdAt, a.createdAt));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(loans.size(), page * size); i++) {
            Loan loan = loans.get(i);
            String orderId = call.store.lending.orderIdOf(loan);
            items.add(Json.obj()
                    .with("order_id", orderId)
                    .with("money", Money.grouped(loan.principal) + "元")
                    .with("create_time", day(loan.createdAt))
                    .with("status", statusOf(call, loan))
                    .with("target", "beidai://bbd/borrow/detail?order_id=" + orderId));
        }
        return call.ok(items);
    }

    Object detail(ApiCall call) {
        User user = call.requireUser();
        Loan loan = call.store.lending.loanByOrderId(user, call.param("order_id"));
        if (loan == null) {
            throw new ApiCall.Refusal("借款记录不存在");
        }
        Lending.Order order = call.store.lending.orderOf(loan);
        Lending.Card card = order == null ? null : call.store.lending.card(user, order.cardId);
        String status = statusOf(call, loan);
        List<Object> loanItems = new ArrayList<>();
        loanItems.add(Json.obj().with("label", "借款金额").with("value", Money.grouped(loan.principal) + "元"));
        loanItems.add(Json.obj().with("label", "借款期限").with("value", loan.terms + "期"));
        loanItems.add(Json.obj().with("label", "日利率").with("value", Money.percent(loan.dailyRateBp)));
        loanItems.add(Json.obj().with("label", "借款时间").with("value", day(loan.createdAt)));
        if (card != null) {
            loanItems.add(Json.obj().with("label", "收款账户").with("value", card.bank.name + "(尾号" + card.tail() + ")"));
        }
        List<Object> plan = new ArrayList<>();
        List<Object> paid = new ArrayList<>();
        for (int term = 1; term <= loan.terms; term++) {
            String amount = Money.grouped(loan.amountOfTerm(term)) + "元";
            boolean done = term <= loan.paidTerms;
            plan.add(Json.obj().with("label", "第" + term + "/" + loan.terms + "期  " + day(loan.dueDate(term))
                    + "  " + amount + (done ? "  已还" : "  待还")));
            if (done) {
                paid.add(Json.obj().with("label", "第" + term + "期").with("value", amount));
            }
        }
        Json.Obj data = Json.obj()
                .with("order_id", call.store.lending.orderIdOf(loan))
                .with("money", Money.grouped(loan.principal))
                .with("status", loan.isSettled() ? 2 : 1)
                .with("status_label", status)
                .with("status_desc", loan.isSettled() ? "已全部还清" : "待还" + Money.grouped(loan.unpaidTotal()) + "元")
                .with("loan_item", loanItems)
                .with("repay_plan", plan)
                .with("repay_items", paid.isEmpty() ? null : paid);
        if (!loan.isSettled()) {
            data.with("repay_target", BorrowApi.REPAY_TARGET);
        }
        return call.ok(data);
    }

    /**
     * The loan product tab: what is left to borrow, answered at the top level.
     */
    Object tab(ApiCall call) {
        User user = call.requireUser();
        Store store = call.store;
        boolean granted = user.hasCreditLine();
        long left = user.creditLeft();
        long max = granted ? user.creditLimit : store.loanMaxAmount;
        return call.ok()
                .with("left_amt", left / 100.0)
                .with("max_amt", max / 100.0)
                .with("left_amt_format", Money.grouped(left))
                .with("max_amt_format", Money.grouped(max))
                .with("rate", "日利率" + Money.percent(store.loanDailyRateBp))
                .with("repay", user.unpaidTotal() > 0)
                .with("reapply_disable", user.authStatus == User.AUTH_REFUSED || (granted && left < Lending.MIN_LOAN) ? 1 : 0)
                .with("jump_target", BorrowApi.nextStepTarget(user));
    }
}
