// Stand-in for the app's API server: the user's coupons as the loan screens list them.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * minebex.module.finance_beidai.coupon.user.available (CouponResult: the user's usable coupons,
 * each marked valid when it applies to the loan of amount and fq_num terms) and
 * minebex.module.finance_beidai.coupon.list (CouponResult: one page of the unused, used or
 * expired coupons). Also the rules the loan methods apply a coupon by.
 */
public class LoanCouponApi {

    /** coupon_status of the app: 1 unused, 2 used, 3 expired. */
    static final int UNUSED = 1;
    static final int USED = 2;
    static final int EXPIRED = 3;

    /** Coupon types: money off a loan's interest, money off a repayment, days without interest. */
    static final int TYPE_LOAN_OFF = 1;
    static final int TYPE_REPAY_OFF = 2;
    static final int TYPE_FREE_DAYS = 4;

    static final int PAGE_SIZE = 10;

    private static final Pattern MIN_AMOUNT = Pattern.compile("满(\\d+)元");
    private static final Pattern DAYS = Pattern.compile("(\\d+)天");

    public void registerWith(ApiStandIn server) {
        server.register("minebex.module.finance_beidai.coupon.user.available", this::available);
        server.register("minebex.module.finance_beidai.coupon.list", this::list);
    }

    static int status(Coupon coupon, long now) {
        if (coupon.usedAt != 0) {
            return USED;
        }
        return now < coupon.expiresAt ? UNUSED : EXPIRED;
    }

    /**
     * Why the coupon cannot be used on a loan of principal fen over terms; null when it can.
     */
    static String whyNot(Coupon coupon, User user, long principal, long now) {
        if (status(coupon, now) != UNUSED) {
            return "优惠券已使用或已过期";
        }
        switch (coupon.type) {
            case TYPE_LOAN_OFF:
                Matcher min = MIN_AMOUNT.matcher(coupon.desc == null ? "" : coupon.desc);
                if (min.find() && principal < Long.parseLong(min.group(1)) * 100) {
                    return "借款满" + min.group(1) + "元可用";
                }
                return null;
            case TYPE_FREE_DAYS:
                return user.loans.isEmpty() ? null : "仅限首次借款使用";
            default:
                return "该优惠券不能用于借款";
        }
    }

    /**
     * The interest the coupon takes off a loan of principal fen over terms (never more than the
     * interest itself).
     */
    static long discount(Coupon coupon, long principal, int terms, int dailyRateBp) {
        long interest = principal * dailyRateBp * 30 / 10000 * terms;
        long off;
        if (coupon.type == TYPE_FREE_DAYS) {
            Matcher days = DAYS.matcher(coupon.value == null ? "" : coupon.value);
            int free = days.find() ? Integer.parseInt(days.group(1)) : 0;
            off = principal * dailyRateBp * free / 10000;
        } else {
            off = coupon.amount;
        }
        return Math.min(off, interest);
    }

    static Coupon coupon(User user, long couponId) {
        for (Coupon coupon : user.coupons) {
            if (coupon.id == couponId) {
                return coupon;
            }
        }
        return null;
    }

    static Json.Obj couponJson(Coupon coupon, User user, long principal, boolean forLoan, long now) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(coupon.expiresAt));
        int status = status(coupon, now);
        List<Object> details = new ArrayList<>();
        details.add(coupon.desc);
        details.add("有效期至" + day);
        Json.Obj json = Json.obj()
                .with("coupon_id", coupon.id)
                .with("coupon_name", coupon.title)
                .with("coupon_limit", coupon.desc)
                .with("coupon_time", "有效期至" + day)
                .with("coupon_time_desc", status == EXPIRED ? "已过期" : "")
                .with("coupon_detail", details)
                .with("coupon_status", status)
                .with("coupon_valid", forLoan ? whyNot(coupon, user, principal, now) == null : status == UNUSED)
                .with("coupon_type", coupon.type)
                .with("coupon_type_desc", coupon.type == TYPE_REPAY_OFF ? "还款券" : "借款券")
                .with("coupon_tag", coupon.value);
        if (status == UNUSED) {
            json.with("target", coupon.type == TYPE_REPAY_OFF ? BorrowApi.REPAY_TARGET
                    : "beidai://bbd/borrow/one_step?coupon_id=" + coupon.id);
        }
        return json;
    }

    /**
     * The usable coupons for a loan of amount yuan over fq_num terms.
     */
    Object available(ApiCall call) {
        User user = call.requireUser();
        long principal = call.intParam("amount", 0) * 100L;
        long now = call.store.now();
        List<Object> list = new ArrayList<>();
        for (Coupon coupon : user.usableCoupons(now)) {
            list.add(couponJson(coupon, user, principal, true, now));
        }
        return call.ok(Json.obj().with("coupon_list", list));
    }

    Object list(ApiCall call) {
        User user = call.requireUser();
        int wanted = call.intParam("coupon_status", UNUSED);
        int page = Math.max(call.intParam("page", 1), 1);
        long now = call.store.now();
        int[] counts = new int[4];
        List<Coupon> matching = new ArrayList<>();
        for (Coupon coupon : user.coupons) {
            int status = status(coupon, now);
            counts[status]++;
            if (status == wanted) {
                matching.add(coupon);
            }
        }
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
            list.add(couponJson(matching.get(i), user, 0, false, now));
        }
        List<Object> tabs = new ArrayList<>();
        tabs.add("未使用(" + counts[UNUSED] + ")");
        tabs.add("已使用(" + counts[USED] + ")");
        tabs.add("已过期(" + counts[EXPIRED] + ")");
        return call.ok(Json.obj().with("coupon_list", list).with("nav_list", tabs));
    }
}
