/*
 * Requests a balance-payment verification code by POST and reports the result to a
 * SendCodeCallback. sendCode starts at most one request at a time and calls onStart first, then
 * SendCodeRequestListener routes the outcome. Every callback is skipped once listener is null.
 * cancel detaches the listener and finishes an unfinished request, so the caller gets no further
 * callbacks.
 */
package com.valsaro.minebex.paypwd.present;

import androidx.annotation.Nullable;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.paypwd.model.SendCodeModel;
import com.valsaro.minebex.utils.ExceptionReporter;

/**
 * 发送验证码
 */
public final class SendCodePresent {
    
    /**
     * Package-private and cleared by cancel, after which the listener methods below return
     * silently.
     */
    SendCodeCallback listener;
    
    private SendCodeRequest request;
    
    public SendCodePresent(SendCodeCallback callback){
        this.listener = callback;
    }
    
    public interface SendCodeCallback {

        void onSuccess();
        
        void onStart();

        void onFail(@Nullable String message);

        void onComplete();

        void onNeedBindPhone();
    }
    
    /**
     * Clears the listener before finishing the request, so no callback reaches the caller after
     * this point.
     */
    public final void cancel() {
        this.listener = null;
        if (request != null && !request.isFinish()) {
            request.finish();
        }
    }
    
    public final void sendCode(){
        // A request still running makes this a no-op without onStart, so repeated taps do not send
        // two codes.
        if (request != null && !request.isFinish()) {
            return;
        }
        if (listener != null){
            listener.onStart();
        }
        request = new SendCodeRequest();
        request.setRequestListener(new SendCodeRequestListener());
        NetClient.execute(request);
    }
    

    static class SendCodeRequest extends BaseApiRequest<SendCodeModel> {

        public SendCodeRequest() {
            setApiMethod("minebex.user.code.send");
            setRequestType(NetRequest.RequestType.POST);
            // Fixed key parameter sent with every request from this class.
            mEntityParams.put("key", "pay_with_balance_psw");
        }

    }
    
    
    final class SendCodeRequestListener implements NetCallback {

        private SendCodePresent present = SendCodePresent.this;

        @Override
        public final void onSuccess(Object response) {
            SendCodeModel model = (SendCodeModel) response;
            if (present.listener != null) {
                if (model == null) {
                    present.listener.onFail("请求错误");
                } else if (model.isNeedBindPhoneNo()) {
                    present.listener.onNeedBindPhone();
                } else if (!model.mSuccess) {
                    present.listener.onFail(model.mMessage);
                } else {
                    present.listener.onSuccess();
                }
            }
        }

        @Override
        public final void onComplete() {
            if (present.listener == null) {
                return;
            }
            present.listener.onComplete();
        }

        @Override
        public final void onError(Exception e) {
            if (present.listener == null) {
                return;
            }
            // The exception is reported only while a listener is attached. onFail then gets null,
            // unlike the server message passed for a failed reply.
            ExceptionReporter.report(e);
            present.listener.onFail(null);
        }
    }
}
