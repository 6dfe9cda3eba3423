/*
 * Sends the coupon-list and coupon-activation requests through RequestBlocker and keeps at most
 * one of each kind per instance by finishing the previous one before creating the next. Results
 * reach the caller only through the listener passed in.
 */
package com.valsaro.minebex.member.cashandcoupon;

import com.valsaro.minebex.member.cashandcoupon.model.CashCouponResult;
import com.valsaro.minebex.member.cashandcoupon.request.GetCashCouponRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.net.request.CheckCouponRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.Logger;

public class CashCouponModelImpl implements CashCouponContract.CashCouponModel {

    private GetCashCouponRequest mCashCouponRequest;
    private CheckCouponRequest mCheckCouponRequest;

    @Override
    public void requestCashCoupons(RequestListener<CashCouponResult> listener, int status) {
        Logger.debug("statusstatus = ", status + "");
        // The earlier list request is finished and replaced whatever its state, so each refresh
        // uses a fresh request object.
        if (mCashCouponRequest != null) {
            mCashCouponRequest.finish();
            mCashCouponRequest = null;
        }
        mCashCouponRequest = new GetCashCouponRequest();
        mCashCouponRequest.setStatus(status).setRequestListener(listener);
        RequestBlocker.sendRequest(mCashCouponRequest);
    }

    @Override
    public void checkCoupon(RequestListener<CommonData> listener, String id) {
        // Unlike the list request, an earlier activation request is finished only if it has not
        // finished yet.
        if (mCheckCouponRequest != null && !mCheckCouponRequest.isFinished) {
            mCheckCouponRequest.finish();
            mCheckCouponRequest = null;
        }
        mCheckCouponRequest = new CheckCouponRequest();
        // The id is the raw text the user typed in the activation dialog.
        mCheckCouponRequest.setId(id).setType(1);
        mCheckCouponRequest.setRequestListener(listener);
        RequestBlocker.sendRequest(mCheckCouponRequest);
    }
}
