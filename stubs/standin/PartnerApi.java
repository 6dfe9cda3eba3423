// Stand-in for the app's API server: borrowing through a partner lender.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * minebex.finance.beidai.loan.authority.info (BaseModel&lt;LoanAgreementInfo&gt;: the partner
 * lender of the channel, and whether the user already has its credit) and
 * minebex.finance.beidai.credit.confirm (BaseModel&lt;HomeData&gt;: the user accepts the
 * partner's credit, which then shows on the borrow home).
 */
public class PartnerApi {

    public void registerWith(ApiStandIn server) {
        server.register("minebex.finance.beidai.loan.authority.info", this::info);
        server.register("minebex.finance.beidai.credit.confirm", this::confirm);
    }

    static Lending.Partner partner(ApiCall call) {
        Lending.Partner partner = call.store.lending.partner(call.param("channel"));
        if (partner == null) {
            throw new ApiCall.Refusal("合作机构不存在");
        }
        return partner;
    }

    static PartnerAccount account(User user, Lending.Partner partner) {
        for (PartnerAccount account : user.partnerAccounts) {
            if (account.title.equals(partner.name)) {
                return account;
            }
        }
        return null;
    }

    Object info(ApiCall call) {
        User user = call.requireUser();
        Lending.Partner partner = partner(call);
        PartnerAccount account = account(user, partner);
        List<Object> details = new ArrayList<>();
        details.add(Json.obj().with("left_title", "日利率").with("right_title", Money.percent(call.store.loanDailyRateBp)));
        details.add(Json.obj().with("left_title", "还款日").with("right_title", "每月" + partner.repayDay + "日"));
        details.add(Json.obj().with("left_title", "放款机构").with("right_title", partner.name));
        Json.Obj data = Json.obj()
                .with("loan_authority_name", partner.name)
                .with("loan_authority_icon", partner.icon)
                .with("style", partner.style)
                .with("available", Money.groupedYuan(account == null ? partner.maxCredit : account.credit))
                .with("is_credit_received", account == null ? 0 : 1)
                .with("agreement_url", "http://finance.example/agreements/partner_" + partner.channel.toLowerCase() + ".html")
                .with("details", details);
        if (account != null) {
            data.with("lend_target", "beidai://bbd/borrow/one_step?channel=" + partner.channel)
                    .with("repay_target", user.unpaidTotal() > 0 ? BorrowApi.REPAY_TARGET : null);
        }
        return call.ok(data);
    }

    Object confirm(ApiCall call) {
        User user = call.requireUser();
        Lending.Partner partner = partner(call);
        if (!user.ocrVerified) {
            throw new ApiCall.Refusal("请先完成身份认证");
        }
        if (account(user, partner) != null) {
            throw new ApiCall.Refusal("您已开通" + partner.name + "额度");
        }
        user.partnerAccounts.add(new PartnerAccount(partner.name, partner.icon, partner.target, partner.maxCredit,
                partner.repayDay));
        return call.ok(Json.obj().with("auth_status", user.authStatus)).with("message", "开通成功");
    }
}
