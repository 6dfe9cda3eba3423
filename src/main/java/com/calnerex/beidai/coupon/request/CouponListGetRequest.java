/*
 * Builds the paged API request that lists coupons, passing the given status as the coupon_status
 * URL parameter.
 */
package com.calnerex.beidai.coupon.request;

import com.calnerex.beidai.coupon.model.CouponResult;
import com.valsaro.minebex.frame.model.PageRequest;

public class CouponListGetRequest extends PageRequest<CouponResult> {

    public CouponListGetRequest(int status) {
        setApiMethod("minebex.module.finance_beidai.coupon.list");
        mUrlParams.put("coupon_status", status);
    }
}
