/*
 * Paged request for the coupon list API method; it sends the given status as the coupon_status URL
 * parameter and parses into CouponListResult.
 */
package com.calnerex.beidai.coupon.request;

import com.calnerex.beidai.coupon.model.CouponListResult;
import com.valsaro.minebex.frame.model.PageRequest;

public class BdCouponListGetRequest extends PageRequest<CouponListResult> {
    public BdCouponListGetRequest(int couponStatus) {
        setApiMethod("minebex.module.finance_beidai.coupon.list");
        mUrlParams.put("coupon_status", couponStatus);
    }
}
