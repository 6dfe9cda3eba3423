/*
 * Builds the coupon claim call from an invite code; no request type is set, so the base class
 * default applies.
 */
package com.valsaro.minebex.member.cashandcoupon.request;

import com.valsaro.minebex.member.cashandcoupon.model.ObtainCouponSuccessInfo;
import com.valsaro.minebex.net.BaseApiRequest;

public class ObtainCouponRequest extends BaseApiRequest<ObtainCouponSuccessInfo> {
    public ObtainCouponRequest(){
        setApiMethod("minebex.vip.fans.binding");
    }

    public ObtainCouponRequest setInviteCode(String inviteCode){
        mUrlParams.put("invite_code",inviteCode);
        return this;
    }
}
