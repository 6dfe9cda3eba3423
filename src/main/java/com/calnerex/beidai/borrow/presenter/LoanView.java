/*
 * Callbacks LoanPresenter uses to show and close progress and to hand over each reply's model.
 */
package com.calnerex.beidai.borrow.presenter;

import com.calnerex.beidai.borrow.model.GetLoanTermListData;
import com.calnerex.beidai.borrow.model.LoanApplyCheckModel;
import com.calnerex.beidai.borrow.model.LoanCreateOrderResultData;
import com.calnerex.beidai.borrow.model.LoanInterestData;

/**
 * 贝分期流程View
 *
 */
public interface LoanView {

    void showLoadingDialog();

    void dismissLoadingDialog();

    void onApplyCheckLoaded(LoanApplyCheckModel model);

    /**
     * Called with the dialog still open, so the implementation must close it.
     */
    void onTermListLoaded(GetLoanTermListData termListData);

    void onOrderCreated(LoanCreateOrderResultData result);

    void onInterestLoaded(LoanInterestData interest);

    /**
     * Called only when the term-list request fails with an exception.
     */
    void showLoadError();
}
