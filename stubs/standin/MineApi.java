// Stand-in for the app's API server: the "mine" (我的) page.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * minebex.module.finance_beidai.my.get (MineModel, answered at the top level). Logged out it
 * still has the loan, income and kefu blocks, which the page reads in every state; amounts are
 * in fen.
 */
public class MineApi {

    public void registerWith(ApiStandIn server) {
        server.register("minebex.module.finance_beidai.my.get", this::mine);
    }

    Object mine(ApiCall call) {
        Store store = call.store;
        User user = call.user;
        long now = store.now();
        Json.Obj answer = Json.obj().with("login", user != null);
        if (user != null) {
            answer.with("avatar", user.avatar).with("nick", user.nick);
        }

        Json.Obj loan = Json.obj()
                .with("left_amt", user == null ? 0 : (int) user.creditLeft())
                .with("need_repay_amt", user == null ? 0 : (int) user.unpaidTotal())
                .with("target", BorrowApi.REPAY_TARGET)
                .with("quota_url_target", "beidai://bbd/borrow/home");
        long nextDue = user == null ? 0 : user.nextDueDate();
        loan.with("repay_day", nextDue == 0 ? ""
                : "最近还款日 " + new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(nextDue)));
        if (user == null) {
            loan.with("quota_desc", "登录查看可借额度");
        } else if (user.hasCreditLine()) {
            loan.with("quota_desc", "总额度" + Money.grouped(user.creditLimit) + "元");
        } else {
            loan.with("quota_desc", BorrowApi.statusText(user, store));
        }
        answer.with("loan", loan);

        List<Coupon> usable = user == null ? new ArrayList<Coupon>() : user.usableCoupons(now);
        answer.with("income", Json.obj()
                .with("earn_amt", user == null ? 0 : (int) store.earnings.of(user).total(Earnings.INVITATION))
                .with("ticket_num", usable.size())
                .with("target", "beidai://bbd/mine/my_income"));

        List<Object> help = new ArrayList<>();
        for (LinkEntry entry : store.helpEntries) {
            if (entry.isFor(user)) {
                help.add(Json.obj().with("id", entry.id).with("title", entry.title).with("target", entry.target));
            }
        }
        answer.with("kefu", Json.obj()
                .with("total", help.size())
                .with("target", store.helpTarget)
                .with("data", help));

        if (!usable.isEmpty()) {
            long most = 0;
            for (Coupon coupon : usable) {
                most = Math.max(most, coupon.amount);
            }
            Json.Obj couponInfo = Json.obj()
                    .with("coupon_num", usable.size())
                    .with("coupon_num_desc", usable.size() + "张可用")
                    .with("target", "beidai://bbd/mine/coupon_list");
            if (most > 0) {
                couponInfo.with("coupon_detail_desc", "最高可抵" + Money.yuan(most) + "元");
            }
            answer.with("coupon_info", couponInfo);
        }
        return answer;
    }
}
