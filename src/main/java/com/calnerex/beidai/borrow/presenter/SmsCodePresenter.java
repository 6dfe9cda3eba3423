package com.calnerex.beidai.borrow.presenter;

import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.PhoneCode;
import com.calnerex.beidai.borrow.request.LoanConfirmCodeSend;
import com.calnerex.beidai.borrow.request.LoanOrderApplyRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ExceptionHandler;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * Sends the SMS code that confirms a loan order and checks the code the user typed.
 */
public class SmsCodePresenter {

    private final LoanOrderView view;
    private LoanConfirmCodeSend sendRequest;
    private LoanOrderApplyRequest applyRequest;

    public SmsCodePresenter(LoanOrderView view) {
        this.view = view;
    }

    /**
     * Sends the code of order orderId to tel; on success the view shows the code dialog.
     */
    public void sendSmsCode(String orderId, String tel) {
        if (sendRequest != null && !sendRequest.isFinish()) {
            sendRequest.finish();
        }
        sendRequest = new LoanConfirmCodeSend().setOrderId(orderId).setTel(tel);
        sendRequest.setRequestListener(new RequestListener<BaseModel<PhoneCode>>() {
            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(BaseModel<PhoneCode> data) {
                if (data.success) {
                    view.showPhoneCodeDialog(data.data);
                } else {
                    ToastUtils.showToast(data.message);
                }
            }

            @Override
            public void onError(Exception e) {
                ExceptionHandler.handle(e);
            }
        });
        RequestBlocker.sendRequest(sendRequest);
    }

    /**
     * Confirms order orderId with code; the right code opens the result, a wrong one keeps the
     * dialog for another try.
     */
    public void verifySmsCode(String orderId, String code) {
        if (applyRequest != null && !applyRequest.isFinish()) {
            applyRequest.finish();
        }
        applyRequest = new LoanOrderApplyRequest().setOrderId(orderId).setVerifyCode(code);
        applyRequest.setRequestListener(new RequestListener<CommonModel>() {
            @Override
            public void onComplete() {
                view.onRequestFinished();
            }

            @Override
            public void onSuccess(CommonModel data) {
                if (data.success) {
                    view.openLoanResult();
                } else {
                    ToastUtils.showToast(data.message);
                    view.onCheckFailed();
                    view.dismissPhoneCodeDialog();
                }
            }

            @Override
            public void onError(Exception e) {
                ExceptionHandler.handle(e);
            }
        });
        RequestBlocker.sendRequest(applyRequest);
    }
}
