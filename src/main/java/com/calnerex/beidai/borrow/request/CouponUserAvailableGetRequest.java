/*
 * Asks for the user's usable coupons for a given amount and fq_num, and declares CouponResult as
 * the response. All values are put in the URL parameters, and the request type is left at the base
 * default.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.coupon.model.CouponResult;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * API minebex.module.finance_beidai.coupon.user.available 用户优惠券可用列表
 */
public class CouponUserAvailableGetRequest extends BaseApiRequest<CouponResult> {

    public CouponUserAvailableGetRequest(long amount, int fqNum, String channel) {
        setApiMethod("minebex.module.finance_beidai.coupon.user.available");
        mUrlParams.put("amount", amount);
        mUrlParams.put("fq_num", fqNum);
        // Channel is added only when it is neither null nor empty.
        if (!TextUtils.isEmpty(channel)) {
            mUrlParams.put("channel", channel);
        }
    }
}
