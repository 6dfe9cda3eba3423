/*
 * Sends bank-card binding, loan confirmation and repayment requests through RequestBlocker and
 * routes each reply to a BorrowView callback. When a reply reports failure, the server message is
 * toasted; exceptions are only logged. For each kind of request except createRepay, the last
 * request is kept in a field, and an unfinished one is finished before its replacement is sent.
 * createRepay builds a fresh, unstored request on every call. A separate 60-second countdown,
 * started and stopped by startCountDown and cancelCountDown, reports its ticks and its end to the
 * same view.
 */
package com.calnerex.beidai.borrow.presenter;

import android.os.CountDownTimer;

import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.PhoneCode;
import com.calnerex.beidai.borrow.request.BankcardConfirmRequest;
import com.calnerex.beidai.borrow.request.GetBankcardAddRequest;
import com.calnerex.beidai.borrow.request.LoanConfirmCodeSend;
import com.calnerex.beidai.borrow.request.LoanOrderApplyRequest;
import com.calnerex.beidai.repay.request.ConfirmRepayRequest;
import com.calnerex.beidai.repay.request.CreateRepayRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.List;

/**
 * 银行卡绑定、借款确认及还款相关请求
 */
public class BankcardPresenter {

    /**
     * Receives every listener and countdown callback; it is assigned only in the constructor.
     */
    private BorrowView view;

    /**
     * The listener fields below are initialized before this assignment runs, which is fine because
     * they read view only when a callback fires.
     */
    public BankcardPresenter(BorrowView view) {
        this.view = view;
    }

    /**
     * 请求用户银行卡绑定
     */
    public void requestBankcardAdd(String bankName, String cardNo, String cardType, String channel, String cardMobile) {
        // Finishes a still-running add request before replacing it, so the field always refers to
        // the newest one.
        if (null != bankcardAddRequest && !bankcardAddRequest.isFinish()) {
            bankcardAddRequest.finish();
        }
        bankcardAddRequest = new GetBankcardAddRequest();
        bankcardAddRequest.setBankName(bankName).setCardNo(cardNo).setCardTypeClass(cardType)
                .setChannel(channel).setCardMobile(cardMobile);
        // Every add request shares this one listener field, so any reply reaches the same view
        // callbacks.
        bankcardAddRequest.setRequestListener(bankcardAddListener);
        RequestBlocker.sendRequest(bankcardAddRequest);
    }

    /**
     * 确认绑定银行卡
     */
    public void confirmBankcard(String bankName, String cardNo, String cardType, String channel, String cardMobile, String verifyCode) {
        // Same replace-before-send pattern, but this check reads the isFinished field directly
        // where the other methods call isFinish().
        if (bankcardConfirmRequest != null && !bankcardConfirmRequest.isFinished) {
            bankcardConfirmRequest.finish();
        }

        bankcardConfirmRequest = new BankcardConfirmRequest();
        bankcardConfirmRequest.setBankName(bankName).setCardNo(cardNo).setCardTypeClass(cardType)
                .setChannel(channel).setCardMobile(cardMobile).setVerifyCode(verifyCode);
        bankcardConfirmRequest.setRequestListener(bankcardConfirmListener);
        RequestBlocker.sendRequest(bankcardConfirmRequest);
    }

    /**
     * 发送放款短信验证码
     */
    public void sendLoanCode(String orderId, String tel) {
        if (null != loanCodeSendRequest && !loanCodeSendRequest.isFinish()) {
            loanCodeSendRequest.finish();
        }
        loanCodeSendRequest = new LoanConfirmCodeSend();
        // orderId and tel are sent as given; the reply's PhoneCode reaches the view through
        // codeSendListener's call to onCodeSent.
        loanCodeSendRequest.setOrderId(orderId);
        loanCodeSendRequest.setTel(tel);
        loanCodeSendRequest.setRequestListener(codeSendListener);
        RequestBlocker.sendRequest(loanCodeSendRequest);
    }

    /**
     * 借款申请最终确认
     */
    public void applyLoanOrder(String orderId, String verifyCode) {
        if (null != loanOrderApplyRequest && !loanOrderApplyRequest.isFinish()) {
            loanOrderApplyRequest.finish();
        }
        // verifyCode is the SMS code that sendLoanCode asks for, but nothing here checks that
        // sendLoanCode ran first.
        loanOrderApplyRequest = new LoanOrderApplyRequest();
        loanOrderApplyRequest.setOrderId(orderId);
        loanOrderApplyRequest.setVerifyCode(verifyCode);
        loanOrderApplyRequest.setRequestListener(orderApplyListener);
        RequestBlocker.sendRequest(loanOrderApplyRequest);
    }

    /**
     * confirm repay
     */
    public void confirmRepay(String cardId, String repayId, String verifyCode) {
        // Takes cardId before repayId, the reverse of createRepay's parameter order, so callers
        // must not swap them.
        if (null != repayConfirmRequest && !repayConfirmRequest.isFinish()) {
            repayConfirmRequest.finish();
        }
        repayConfirmRequest = new ConfirmRepayRequest();
        repayConfirmRequest.setRepayId(repayId);
        repayConfirmRequest.setCardId(cardId);
        repayConfirmRequest.setVerifyCode(verifyCode);
        repayConfirmRequest.setRequestListener(repayConfirmListener);
        RequestBlocker.sendRequest(repayConfirmRequest);
    }

    /**
     * 创建还款单
     */
    public void createRepay(String repayId, String cardId, String tel) {
        // Not stored in a field and never finished, so overlapping calls each deliver their own
        // callbacks to the view.
        CreateRepayRequest request = new CreateRepayRequest();
        request.setRepayId(repayId);
        request.setCardId(cardId);
        request.setTel(tel);
        request.setRequestListener(new RequestListener<BaseModel<PhoneCode>>() {

            @Override
            public void onComplete() {
                // Shares onRepayComplete with repayConfirmListener, so the view cannot tell from
                // this callback alone which of the two requests ended.
                view.onRepayComplete();
            }

            @Override
            public void onSuccess(BaseModel<PhoneCode> data) {
                // On success the returned PhoneCode goes to onCodeSent, the same callback that
                // sendLoanCode's reply uses.
                if (data.success)
                    view.onCodeSent(data.data);
                else
                    ToastUtils.showToast(data.message);
            }

            @Override
            public void onError(Exception e) {
                ErrorLogger.logException(e);
            }
        });
        RequestBlocker.sendRequest(request);
    }

    /**
     * Leaves the field set after cancelling; a later startCountDown cancels it again and creates a
     * new timer.
     */
    public void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    public void startCountDown() {
        // Cancels any running timer first, so two timers never drive the view at the same time.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // Runs for 60 * 1000 = 60000 ms with a tick every 1000 ms, so the view sees about sixty
        // ticks of falling remaining time before onFinish.
        countDownTimer = new CodeCountDown(60 * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Null until the first startCountDown call.
     */
    private CodeCountDown countDownTimer;

    /**
     * A non-static inner class, so it can reach the presenter's view; both callbacks just forward
     * to it.
     */
    class CodeCountDown extends CountDownTimer {
        public CodeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            view.onCountDownFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            view.onCountDownTick(millisUntilFinished);
        }
    }

    /**
     * 绑定银行卡 request
     */
    private GetBankcardAddRequest bankcardAddRequest;
    /**
     * Reply to the add request, which carries only a CommonModel with no code payload.
     */
    private RequestListener<CommonModel> bankcardAddListener = new RequestListener<CommonModel>() {

        @Override
        public void onComplete() {
            // Also used by codeSendListener, so both code-sending paths end with the same view
            // callback.
            view.onSendCodeComplete();
        }

        @Override
        public void onSuccess(CommonModel data) {
            if (data.success) {
                ToastUtils.showToast(data.message);
                // The add reply has no PhoneCode, so the view receives null here, unlike the
                // sendLoanCode path.
                view.onCodeSent(null);
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.logException(e);
        }
    };

    /**
     * 绑定银行卡确认 request
     */
    private BankcardConfirmRequest bankcardConfirmRequest;
    /**
     * Reply to the confirm request; the server returns a list of cards.
     */
    private RequestListener<BaseModel<List<BankCard>>> bankcardConfirmListener = new RequestListener<BaseModel<List<BankCard>>>() {

        @Override
        public void onComplete() {
            view.onBankcardConfirmComplete();
        }

        @Override
        public void onSuccess(BaseModel<List<BankCard>> data) {
            // Only the first card is passed on. A successful reply with a null or empty list is
            // treated as failure, and its message is toasted instead.
            if (data.success && null != data.data && !data.data.isEmpty()) {
                view.onBankcardConfirmed(data.data.get(0));
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.logException(e);
        }
    };

    /**
     * 发送短信验证码
     */
    private RequestListener<BaseModel<PhoneCode>> codeSendListener = new RequestListener<BaseModel<PhoneCode>>() {

        @Override
        public void onComplete() {
            view.onSendCodeComplete();
        }

        @Override
        public void onSuccess(BaseModel<PhoneCode> data) {
            if (data.success) {
                ToastUtils.showToast(data.message);
                // Toasts the server message even on success, then passes the PhoneCode from the
                // reply to the view.
                view.onCodeSent(data.data);
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.logException(e);
        }
    };

    /**
     * 最终确认申请借款 几个请求
     * 获取验证码  最终请求
     */
    private LoanConfirmCodeSend loanCodeSendRequest;
    private LoanOrderApplyRequest loanOrderApplyRequest;

    /**
     * Final loan confirmation; this CommonModel reply carries no payload, so success is reported
     * with no arguments.
     */
    private RequestListener<CommonModel> orderApplyListener = new RequestListener<CommonModel>() {

        @Override
        public void onComplete() {
            view.onLoanApplyComplete();
        }

        @Override
        public void onSuccess(CommonModel data) {
            if (data.success) {
                view.onLoanApplySuccess();
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.logException(e);
        }
    };

    /**
     * 还款确认
     */
    private ConfirmRepayRequest repayConfirmRequest;
    /**
     * Reply to confirmRepay; on failure the server message is toasted and onRepayConfirmed is not
     * called.
     */
    private RequestListener<CommonModel> repayConfirmListener = new RequestListener<CommonModel>() {

        @Override
        public void onComplete() {
            // Same completion callback as createRepay's listener.
            view.onRepayComplete();
        }

        @Override
        public void onSuccess(CommonModel data) {
            if (data.success) {
                view.onRepayConfirmed();
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.logException(e);
        }
    };
}
