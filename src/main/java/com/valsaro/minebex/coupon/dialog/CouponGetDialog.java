package com.valsaro.minebex.coupon.dialog;

import android.support.v4.app.DialogFragment;

/**
 * The dialog listing a shop's coupons to get (opened by the action coupon_get, which is not in
 * this version); its listener hears what the user got.
 */
public class CouponGetDialog extends DialogFragment {

    public interface CouponGetListener {
    }

    private CouponGetListener listener;

    public void setListener(CouponGetListener listener) {
        this.listener = listener;
    }
}
