/*
 * Splits the coupon list into a view that supplies the activity, refresh widget and coupon status,
 * a model that sends list and activation requests, and a loader entry point that
 * CashCouponPresenter implements.
 */
package com.valsaro.minebex.member.cashandcoupon;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.member.cashandcoupon.model.CashCouponResult;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestListener;

public interface CashCouponContract {

    interface CashCouponView {

        Activity getActivity();

        Activity getHostActivity();

        PullToRefreshRecyclerView getRefreshView();

        /**
         * Used both as the request status and as the adapter type.
         */
        int getCouponStatus();
    }

    interface CashCouponModel {

        void requestCashCoupons(RequestListener<CashCouponResult> listener, int status);

        void checkCoupon(RequestListener<CommonData> listener, String id);
    }

    interface CouponLoader {
        void loadCoupons();
    }
}
