/*
 * Wraps the coupon list response, whose payload under "data" holds the coupon list and a list of
 * navigation strings.
 */
package com.calnerex.beidai.coupon.model;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.frame.model.PageModel;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponResult extends CommonModel implements PageModel<Coupon> {
    @SerializedName("data")
    public CouponData mCouponData;

    @Override
    public List<Coupon> getList() {
        // Returns null when the data object is missing; otherwise it returns the coupon list as
        // parsed, which may itself be null.
        return mCouponData == null ? null : mCouponData.couponList;
    }

    public static class CouponData {
        @SerializedName("coupon_list")
        public List<Coupon> couponList;
        @SerializedName("nav_list")
        public List<String> navList;
    }
}
