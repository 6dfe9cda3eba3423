/*
 * Builds a GET call for the coupon list, with an optional status filter added as a URL parameter.
 */
package com.valsaro.minebex.member.cashandcoupon.request;

import com.valsaro.minebex.member.cashandcoupon.model.CashCouponResult;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetCashCouponRequest extends BaseApiRequest<CashCouponResult> {

    public GetCashCouponRequest() {
        setApiMethod("minebex.user.coupon.list");
        setRequestType(NetRequest.RequestType.GET);
    }

    public GetCashCouponRequest setStatus(int status) {
        // Negative values are dropped, so for example -1 sends no status parameter, while 0 and
        // higher are sent.
        if (status >= 0) {
            mUrlParams.put("status", status);
        }
        return this;
    }
}
