package com.calnerex.beidai.borrow.presenter;

import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.PhoneCode;

/**
 * A screen driven by BankcardPresenter: binding a card, confirming a loan or a repayment with an
 * SMS code.
 */
public interface BorrowView {

    /**
     * An SMS code was sent; phoneCode says how long it is and what to tell the user (null when
     * the answer had none).
     */
    void onCodeSent(PhoneCode phoneCode);

    /**
     * A request that sends an SMS code ended, whatever its result.
     */
    void onSendCodeComplete();

    /**
     * The card was bound; bankCard is the card as the server now lists it.
     */
    void onBankcardConfirmed(BankCard bankCard);

    void onBankcardConfirmComplete();

    /**
     * The wait before another code may be asked for ticks; millisUntilFinished is what is left.
     */
    void onCountDownTick(long millisUntilFinished);

    void onCountDownFinish();

    /**
     * The loan order was confirmed with the SMS code.
     */
    void onLoanApplySuccess();

    void onLoanApplyComplete();

    void onRepayConfirmed();

    void onRepayComplete();
}
