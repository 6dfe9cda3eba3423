// Stand-in for the app's API server: the cash-loan (借钱) home and credit application methods.
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * minebex.module.finance_beidai.home.get (BaseModel&lt;HomeData&gt;),
 * minebex.finance.beidai.home.banner.get (BaseModel&lt;List&lt;LinkItem&gt;&gt;) and
 * minebex.module.finance_beidai.auth.user.register (BaseModel&lt;AuthRegisterData&gt;).
 */
public class BorrowApi {

    static final String REPAY_TARGET = "beidai://bbd/repay/home";
    static final String OCR_TARGET = "beidai://bbd/borrow/ocr_verify";

    public void registerWith(ApiStandIn server) {
        server.register("minebex.module.finance_beidai.home.get", this::home);
        server.register("minebex.finance.beidai.home.banner.get", this::banners);
        server.register("minebex.module.finance_beidai.auth.user.register", this::register);
    }

    /**
     * Where the user's next step towards (or with) a credit line is; null when there is none.
     */
    static String nextStepTarget(User user) {
        if (user == null) {
            return "beidai://bbd/user/login";
        }
        switch (user.authStatus) {
            case User.AUTH_NONE:
            case User.AUTH_APPLYING:
                if (!user.ocrVerified) {
                    return OCR_TARGET;
                }
                return user.bankCards.isEmpty() ? "beidai://bbd/borrow/add_bank" : "beidai://bbd/borrow/home";
            case User.AUTH_PASSED:
                return "beidai://bbd/borrow/one_step";
            case User.AUTH_REFUSED_RETRY:
                return OCR_TARGET;
            default:
                return null;
        }
    }

    /**
     * One line on the user's credit status.
     */
    static String statusText(User user, Store store) {
        int status = user == null ? User.AUTH_NONE : user.authStatus;
        switch (status) {
            case User.AUTH_APPLYING:
                return user.ocrVerified ? "绑定银行卡即可获得额度" : "完成身份认证即可获得额度";
            case User.AUTH_PASSED:
                return "可用额度" + Money.grouped(user.creditLeft()) + "元";
            case User.AUTH_REVIEWING:
                return "资料审核中，预计1个工作日内完成";
            case User.AUTH_REFUSED:
                return "很抱歉，您的综合评分不足，暂时无法开通";
            case User.AUTH_REFUSED_RETRY:
                return "审核未通过，可重新提交资料申请";
            default:
                return "最高可借" + Money.groupedYuan(store.loanMaxAmount) + "元";
        }
    }

    Object home(ApiCall call) {
        Store store = call.store;
        User user = call.user;
        long now = store.now();
        Json.Obj data = Json.obj()
                .with("unused_coupon_num", user == null ? 0 : user.usableCoupons(now).size())
                .with("atmosphere", atmosphere(store, now))
                .with("auth_status", user == null ? User.AUTH_NONE : user.authStatus)
                .with("borrow_menus", menus(user, store))
                .with("loan", loan(user, store))
                .with("credit_target", nextStepTarget(user))
                .with("need_ocr", user != null && !user.ocrVerified)
                .with("package_available", user != null && user.newbiePackage == User.PACKAGE_OFFERED
                        && !store.newbiePackage.isEmpty())
                .with("jump_target", nextStepTarget(user))
                .with("auth_status_text", statusText(user, store))
                .with("reapply_disable", user != null && user.authStatus == User.AUTH_REFUSED ? 1 : 0)
                .with("other_loan_channel_info", partnerChannels(user, now))
                .with("kefu_target", store.kefuTarget)
                .with("strategy", Json.obj()
                        .with("icon", store.borrowStrategy.img)
                        .with("text", store.borrowStrategy.title)
                        .with("target", store.borrowStrategy.target));
        return call.ok(data);
    }

    private static Json.Obj loan(User user, Store store) {
        boolean granted = user != null && user.hasCreditLine();
        long max = granted ? user.creditLimit : store.loanMaxAmount;
        long left = granted ? user.creditLeft() : 0;
        List<Object> features = new ArrayList<>();
        for (LinkEntry feature : store.loanFeatures) {
            features.add(Json.obj().with("icon", feature.img).with("desc", feature.title));
        }
        return Json.obj()
                .with("logo", store.loanLogo)
                .with("left_amt", Money.plain(left))
                .with("max_amt", Money.plain(max))
                .with("left_amt_format", Money.grouped(left))
                .with("max_amt_format", Money.grouped(max))
                .with("rate", "日利率低至" + Money.percent(store.loanDailyRateBp))
                .with("repay", user != null && user.unpaidTotal() > 0)
                .with("features", features);
    }

    private static List<Object> menus(User user, Store store) {
        List<Object> menus = new ArrayList<>();
        for (LinkEntry menu : store.borrowMenus) {
            if (!menu.isFor(user)) {
                continue;
            }
            Json.Obj item = Json.obj()
                    .with("title", menu.title)
                    .with("icon", menu.img)
                    .with("url", menu.target);
            if (REPAY_TARGET.equals(menu.target) && user != null && user.unpaidTotal() == 0) {
                item.with("repay_content", "暂无待还账单");
            }
            menus.add(item);
        }
        return menus;
    }

    private static List<Object> atmosphere(Store store, long now) {
        List<Object> tips = new ArrayList<>();
        for (Loan loan : store.recentLoans(10)) {
            User borrower = store.userById(loan.uid);
            String tel = borrower.tel;
            tips.add(Json.obj()
                    .with("avatar", borrower.avatar)
                    .with("action", "尾号" + tel.substring(tel.length() - 4) + "的用户" + ago(now - loan.createdAt)
                            + "成功借款" + Money.groupedYuan(loan.principal) + "元"));
        }
        return tips;
    }

    private static String ago(long millis) {
        long minutes = millis / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }

    private static List<Object> partnerChannels(User user, long now) {
        List<Object> channels = new ArrayList<>();
        if (user == null) {
            return channels;
        }
        for (PartnerAccount account : user.partnerAccounts) {
            channels.add(Json.obj()
                    .with("title", account.title)
                    .with("icon", account.icon)
                    .with("credit_title", Money.grouped(account.credit))
                    .with("credit_sub_title", "授信额度(元)")
                    .with("sub_title", "每月" + account.repayDay + "日还款")
                    .with("left_pay_day", "距还款日" + daysUntilDayOfMonth(now, account.repayDay) + "天")
                    .with("target", account.target));
        }
        return channels;
    }

    /**
     * Days from now to the next date whose day of month is day (the month's last day when it is
     * shorter); 0 when that is today.
     */
    static int daysUntilDayOfMonth(long now, int day) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(now);
        for (int days = 0; ; days++) {
            int wanted = Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH));
            if (date.get(Calendar.DAY_OF_MONTH) == wanted) {
                return days;
            }
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    Object banners(ApiCall call) {
        List<Object> banners = new ArrayList<>();
        for (LinkEntry banner : call.store.borrowBanners) {
            if (banner.isFor(call.user)) {
                banners.add(Json.obj().with("img", banner.img).with("url", banner.target));
            }
        }
        return call.ok(banners);
    }

    /**
     * Starts the user's credit application and answers where to go next.
     */
    Object register(ApiCall call) {
        User user = call.requireUser();
        switch (user.authStatus) {
            case User.AUTH_PASSED:
                throw new ApiCall.Refusal("您已开通额度，无需重复申请");
            case User.AUTH_REVIEWING:
                throw new ApiCall.Refusal("您的申请正在审核中，请耐心等待");
            case User.AUTH_REFUSED:
                throw new ApiCall.Refusal("很抱歉，您的综合评分不足，暂时无法开通");
            default:
                user.authStatus = User.AUTH_APPLYING;
                return call.ok(Json.obj().with("jump_target", nextStepTarget(user)));
        }
    }
}
