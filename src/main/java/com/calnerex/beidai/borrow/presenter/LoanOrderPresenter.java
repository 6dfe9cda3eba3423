package com.calnerex.beidai.borrow.presenter;

import com.calnerex.beidai.borrow.model.LoanCreateOrderResultData;
import com.calnerex.beidai.borrow.request.LoanOrderCreateRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ExceptionHandler;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * Creates the loan order of a confirmation screen. The screen builds and sends createOrderRequest
 * itself and hands its answer to createOrderListener.
 */
public class LoanOrderPresenter {

    public final LoanOrderView activity;

    /** The order request in flight, if any. */
    public LoanOrderCreateRequest createOrderRequest;

    public final RequestListener<LoanCreateOrderResultData> createOrderListener = new RequestListener<LoanCreateOrderResultData>() {
        @Override
        public void onComplete() {
            activity.hideLoading();
        }

        @Override
        public void onSuccess(LoanCreateOrderResultData data) {
            if (data != null && data.success && data.orderResultData != null) {
                activity.onLoanOrderCreated(data);
            } else {
                if (data != null) {
                    ToastUtils.showToast(data.message);
                }
                activity.onCheckFailed();
            }
        }

        @Override
        public void onError(Exception e) {
            ExceptionHandler.handle(e);
            activity.onLoadFailed();
        }
    };

    public LoanOrderPresenter(LoanOrderView activity) {
        this.activity = activity;
    }
}
