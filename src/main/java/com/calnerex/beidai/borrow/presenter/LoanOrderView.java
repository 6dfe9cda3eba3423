package com.calnerex.beidai.borrow.presenter;

import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.GetLoanTermListData;
import com.calnerex.beidai.borrow.model.LoanApplyCheckModel;
import com.calnerex.beidai.borrow.model.LoanCreateOrderResultData;
import com.calnerex.beidai.borrow.model.LoanInterestData;
import com.calnerex.beidai.borrow.model.PhoneCode;

/**
 * A loan confirmation screen, as LoanOrderPresenter and SmsCodePresenter drive it: the order is
 * created, an SMS code is sent and checked, and the result page opens.
 */
public interface LoanOrderView extends LoadingView {

    void onLoanApplyChecked(LoanApplyCheckModel model);

    void onLoanTermsLoaded(GetLoanTermListData termList);

    void onLoanInterestLoaded(LoanInterestData interest);

    void onLoanOrderCreated(LoanCreateOrderResultData result);

    void onBankCardSelected(BankCard bankCard);

    void onCouponSelected(long couponId);

    /**
     * The server refused the order or the code.
     */
    void onCheckFailed();

    void showPhoneCodeDialog(PhoneCode phoneCode);

    /**
     * The code was wrong: the dialog is kept for another try.
     */
    void dismissPhoneCodeDialog();

    void openLoanResult();

    void onRequestFinished();
}
