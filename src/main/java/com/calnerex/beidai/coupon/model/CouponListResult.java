/*
 * Gson model for a paged coupon list response: success flag, message and a data object whose
 * coupon_list array supplies the PageModel list.
 */
package com.calnerex.beidai.coupon.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.frame.model.PageModel;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class CouponListResult extends MineBexBaseModel implements PageModel<Coupon> {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public CouponData mCouponData;
    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns null, not an empty list, when the response has no data object.
     */
    @Override
    public List<Coupon> getList() {
        if (mCouponData == null) {
            return null;
        }
        return mCouponData.coupons;
    }

    public static final class CouponData {
        @SerializedName("coupon_list")
        public List<Coupon> coupons;
    }
}
