// Stand-in for the app's API server: the newbie gift package methods.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * minebex.finance.beidai.newbie.package.list (BaseModel&lt;PackageResult&gt;) and
 * minebex.finance.beidai.firstloan.award.receive (CommonModel): the package a new user may claim
 * once.
 */
public class CouponApi {

    /** firstloan.award.receive status: 1 claims the package, 0 closes it without claiming. */
    static final int RECEIVE_CLAIM = 1;
    static final int RECEIVE_CLOSE = 0;

    public void registerWith(ApiStandIn server) {
        server.register("minebex.finance.beidai.newbie.package.list", this::packageList);
        server.register("minebex.finance.beidai.firstloan.award.receive", this::receive);
    }

    Object packageList(ApiCall call) {
        User user = call.requireUser();
        List<Object> items = new ArrayList<>();
        for (PackageItem item : call.store.newbiePackage) {
            items.add(Json.obj()
                    .with("type", item.type)
                    .with("count", item.count)
                    .with("title", item.title)
                    .with("desc", item.desc)
                    .with("tag", item.tag)
                    .with("value", item.value));
        }
        return call.ok(Json.obj()
                .with("package_title", call.store.newbiePackageTitle)
                .with("package_list", items)
                .with("need_receive", user.newbiePackage != User.PACKAGE_RECEIVED));
    }

    Object receive(ApiCall call) {
        User user = call.requireUser();
        String status = call.param("status");
        if (status == null) {
            throw new ApiCall.Refusal("参数错误: status");
        }
        int action = call.intParam("status", -1);
        if (action == RECEIVE_CLAIM) {
            if (user.newbiePackage == User.PACKAGE_RECEIVED) {
                throw new ApiCall.Refusal("您已领取过新人礼包");
            }
            if (call.store.newbiePackage.isEmpty()) {
                throw new ApiCall.Refusal("礼包已领完");
            }
            call.store.grantNewbiePackage(user);
            return call.ok().with("message", "领取成功");
        } else if (action == RECEIVE_CLOSE) {
            if (user.newbiePackage == User.PACKAGE_OFFERED) {
                user.newbiePackage = User.PACKAGE_DECLINED;
            }
            return call.ok();
        }
        throw new ApiCall.Refusal("参数错误: status");
    }
}
