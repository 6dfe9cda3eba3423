/*
 * Holds a single Coupon in a public field set at construction.
 */
package com.calnerex.beidai.coupon.wrapper;

import com.calnerex.beidai.coupon.model.Coupon;

/**
 * 优惠券
 */
public class CouponWrapper {
    public Coupon coupon;

    public CouponWrapper(Coupon coupon) {
        this.coupon = coupon;
    }
}
