/*
 * Action that loads the coupons usable for a payment amount and shows them in a
 * CouponApplyDialogFragment over the top activity. It shows a loading dialog, sends the
 * coupon-list request with the amount and source from its parameters, and hides the loading dialog
 * when the request completes. The previously chosen coupon id is handed to the dialog, and errors
 * go to the shared exception handler.
 */
package com.calnerex.beidai.api;

import android.app.Activity;

import com.calnerex.beidai.coupon.CouponApplyDialogFragment;
import com.calnerex.beidai.coupon.model.CouponListResult;
import com.calnerex.beidai.coupon.request.BdCouponListGetRequest;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.utils.ExceptionHandler;

public class BeidaiPayCouponListAction extends AbstractAction<BeidaiPayCouponListAction.CouponListParams> {

    /**
     * Parameters mapped by these keys; couponId is not sent with the request but only passed on to
     * the dialog.
     */
    final class CouponListParams {
        @SerializedName("amount")
        public String amount;
        @SerializedName("from")
        public String from;
        @SerializedName("coupon_id")
        public long couponId;
    }

    @Override
    public Object action(final CouponListParams params) {
        // Captured once so the callbacks act on the same activity even if another is on top by
        // then; every UI step runs only when it is a BaseActivity.
        final Activity currentActivity = AppContextHolder.getTopActivity();
        if (currentActivity instanceof BaseActivity) {
            ((BaseActivity) currentActivity).showLoadingDialog();
        }
        BdCouponListGetRequest request = new BdCouponListGetRequest(1);
        // The channel is fixed to LX for every call.
        request.mUrlParams.put("channel", "LX");
        request.mUrlParams.put("amount", params.amount);
        request.mUrlParams.put("from", params.from);
        request.setRequestListener(new NetCallback<CouponListResult>() {
            @Override
            public void onSuccess(CouponListResult result) {
                // A failed result shows nothing and reports nothing, while the loading dialog
                // still closes in onComplete.
                if (result.isSuccess()) {
                    if (currentActivity instanceof BaseActivity) {
                        CouponApplyDialogFragment.newInstance(result.mCouponData.coupons, params.couponId).show(
                                ((BaseActivity) currentActivity).getSupportFragmentManager(), "CouponApplyDialogFragment");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                ExceptionHandler.handle(e);
            }

            @Override
            public void onComplete() {
                if (currentActivity instanceof BaseActivity) {
                    ((BaseActivity) currentActivity).dismissLoadingDialog();
                }
            }
        });
        NetClient.execute(request);
        // Returns null; the coupons reach the user only through the dialog, not through this
        // return value.
        return null;
    }
}
