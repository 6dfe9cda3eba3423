/*
 * Drives the loan application steps: loading the apply data, the term list, the interest
 * calculation and the order creation. Each step is sent through RequestBlocker, and the loading
 * dialog is shown right after sending. Each kind of request is kept in its own field, and an
 * unfinished predecessor is finished before a replacement is sent. Replies reach LoanView
 * callbacks, and failure messages are toasted. The term-list listener closes the dialog only on
 * failure or error and leaves it open on success, while the other listeners close it in
 * onComplete.
 */
package com.calnerex.beidai.borrow.presenter;

import com.calnerex.beidai.borrow.model.GetLoanTermListData;
import com.calnerex.beidai.borrow.model.LoanApplyCheckModel;
import com.calnerex.beidai.borrow.model.LoanCreateOrderResultData;
import com.calnerex.beidai.borrow.model.LoanInterestData;
import com.calnerex.beidai.borrow.request.GetLoanApplyDataRequest;
import com.calnerex.beidai.borrow.request.GetLoanTermListRequest;
import com.calnerex.beidai.borrow.request.LoanInterestCalcRequest;
import com.calnerex.beidai.borrow.request.LoanOrderCreateRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * 分期申请相关请求
 */
public class LoanPresenter {

    private LoanView view;

    public LoanPresenter(LoanView view) {
        this.view = view;
    }

    public void loadApplyData(String channel) {
        if (null != applyDataRequest && !applyDataRequest.isFinish()) {
            applyDataRequest.finish();
        }
        applyDataRequest = new GetLoanApplyDataRequest(channel);
        applyDataRequest.setRequestListener(applyCheckListener);
        RequestBlocker.sendRequest(applyDataRequest);
        // The dialog is shown after the request is queued and is closed by
        // applyCheckListener.onComplete.
        view.showLoadingDialog();
    }

    public void loadTermList(long money, String channel) {
        if (null != termListRequest && !termListRequest.isFinish()) {
            termListRequest.finish();
        }
        termListRequest = new GetLoanTermListRequest();
        termListRequest.setMoney(money);
        termListRequest.setChannel(channel);
        termListRequest.setRequestListener(termListListener);
        RequestBlocker.sendRequest(termListRequest);

        // On a successful term list this presenter never closes the dialog; the view must do it in
        // onTermListLoaded.
        view.showLoadingDialog();
    }

    public void calcInterest(long money, int terms, long couponId, String channel) {

        if (null != interestCalcRequest && !interestCalcRequest.isFinish()) {
            interestCalcRequest.finish();
        }
        interestCalcRequest = new LoanInterestCalcRequest();
        interestCalcRequest.setRequestListener(interestListener);
        interestCalcRequest.setMoney(money);
        interestCalcRequest.setTerms(terms);
        interestCalcRequest.setChannel(channel);
        interestCalcRequest.setCouponId(couponId);
        RequestBlocker.sendRequest(interestCalcRequest);

        view.showLoadingDialog();
    }

    /**
     * isAgree is sent as the agreement flag; the chained setters return the request, so the whole
     * chain builds it in one expression.
     */
    public void createLoanOrder(long money, int terms, String cardId, boolean isAgree, String consumpScene, long couponId, String channel) {

        if (null != orderCreateRequest && !orderCreateRequest.isFinish()) {
            orderCreateRequest.finish();
        }
        orderCreateRequest = new LoanOrderCreateRequest()
                .setMoney(money).setTerms(terms).setCardId(cardId).setChannel(channel).setAgreeAgreement(isAgree)
                .setCouponId(couponId).setConsumpScene(consumpScene);
        orderCreateRequest.setRequestListener(orderCreateListener);
        RequestBlocker.sendRequest(orderCreateRequest);

        view.showLoadingDialog();
    }


    // 订单申请的相关数据
    private GetLoanApplyDataRequest applyDataRequest;
    private RequestListener<LoanApplyCheckModel> applyCheckListener = new RequestListener<LoanApplyCheckModel>() {

        @Override
        public void onComplete() {
            view.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(LoanApplyCheckModel data) {
            // A null reply is ignored silently. A successful reply with null data falls to the
            // else branch and toasts its message.
            if (null != data && data.success && null != data.data) {
                view.onApplyCheckLoaded(data);

            } else if (null != data) {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.logException(e);
        }
    };

    //获取期数列表
    private GetLoanTermListRequest termListRequest;
    private RequestListener<GetLoanTermListData> termListListener = new RequestListener<GetLoanTermListData>() {
        // Left empty on purpose of the flow: the dialog is closed in the individual branches of
        // onSuccess and onError instead.
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(GetLoanTermListData data) {
            if (data != null && data.success) {
                // A successful reply with a null or empty term list counts as failure, shows a
                // fixed toast and closes the dialog.
                if (data.mLoanTermItemList == null || data.mLoanTermItemList.isEmpty()) {
                    ToastUtils.showToast("获取分期列表失败");
                    view.dismissLoadingDialog();
                } else {
                    view.onTermListLoaded(data);
                }
            } else {
                // A null reply shows no toast, but the dialog is still closed.
                if (null != data) ToastUtils.showToast(data.message);
                view.dismissLoadingDialog();
            }
        }

        @Override
        public void onError(Exception e) {
            // The only error path in this presenter that calls showLoadError.
            ErrorLogger.logException(e);
            view.showLoadError();
            view.dismissLoadingDialog();
        }
    };

    //获取期利率
    private LoanInterestCalcRequest interestCalcRequest;
    private RequestListener<LoanInterestData> interestListener = new RequestListener<LoanInterestData>() {
        @Override
        public void onComplete() {
            view.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(LoanInterestData data) {
            // Requires a non-null mLoanInterest; a success flag alone is not enough to call
            // onInterestLoaded.
            if (null != data && data.success && null != data.mLoanInterest) {
                view.onInterestLoaded(data);

            } else if (null != data) {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.logException(e);
        }
    };

    // 创建贝分期订单
    private LoanOrderCreateRequest orderCreateRequest;
    private RequestListener<LoanCreateOrderResultData> orderCreateListener = new RequestListener<LoanCreateOrderResultData>() {

        @Override
        public void onComplete() {
            view.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(LoanCreateOrderResultData data) {
            // Here success alone is enough; the result payload is not checked for null before
            // onOrderCreated.
            if (data != null && data.success) {
                view.onOrderCreated(data);
            } else if (null != data) {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.logException(e);
            // Closes the dialog here as well as in onComplete, so an error closes it even without
            // onComplete.
            view.dismissLoadingDialog();
        }
    };
}
