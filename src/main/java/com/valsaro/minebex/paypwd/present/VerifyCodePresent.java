/*
 * Submits a verification code and its type by POST and hands the result to a VerifyCodeCallback.
 * verify starts at most one request at a time, calls onStart, builds VerifyRequest with chained
 * setters and executes it through NetClient. VerifyRequestListener accepts a reply only when
 * VerifyModel.isValidity holds, meaning the token is present and success is set.
 */
package com.valsaro.minebex.paypwd.present;

import androidx.annotation.Nullable;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.paypwd.model.VerifyModel;
import com.valsaro.minebex.utils.ExceptionReporter;

public final class VerifyCodePresent {

    
    public VerifyCodeCallback listener;
    public VerifyRequest request;

    public VerifyCodePresent(VerifyCodeCallback callback) {
        this.listener = callback;
    }

    public interface VerifyCodeCallback {
        void onSuccess(VerifyModel response);

        void onFail(@Nullable String message);

        void onComplete();
        
        void onStart();
    }

    public static class VerifyRequest extends BaseApiRequest<VerifyModel> {

        public VerifyRequest() {
            setApiMethod("minebex.module.trade.pay.code.verify");
            setRequestType(NetRequest.RequestType.POST);
        }

        /**
         * Each setter stores one body parameter and returns the request so that calls can be
         * chained.
         */
        public final VerifyRequest setType(String type) {
            mEntityParams.put("type", type);
            return this;
        }
        
        public final VerifyRequest setCode(String code) {
            mEntityParams.put("code", code);
            return this;
        }

    }

    final class VerifyRequestListener implements NetCallback {

        private VerifyCodePresent present = VerifyCodePresent.this;

        @Override
        public final void onSuccess(Object response) {
            VerifyModel data = (VerifyModel) response;
            if (present.listener != null) {
                if (data == null) {
                    present.listener.onFail("请求错误");
                } else {
                    // A reply with success set but no token still counts as a failure and passes
                    // the server message to onFail.
                    if (data.isValidity()) {
                        present.listener.onSuccess(data);
                    } else {
                        present.listener.onFail(data.mMessage);
                    }
                }
            }
        }

        @Override
        public final void onComplete() {
            if (present.listener != null) {
                present.listener.onComplete();
            }
        }

        /**
         * Errors are reported and turned into onFail(null), so the message is null on this path or
         * when the server sent none.
         */
        @Override
        public final void onError(Exception e) {
            if (present.listener == null) {
                return;
            }
            ExceptionReporter.report(e);
            present.listener.onFail(null);
        }
    }

    public final void verify(String code, String type) {
        // An unfinished request makes the call a no-op without onStart, so the same code is not
        // submitted twice.
        if (request != null && !request.isFinish()) {
            return;
        }
        
        if (listener != null) {
            listener.onStart();
        }
        request = new VerifyRequest();
        request.setCode(code).setType(type).setRequestListener(new VerifyRequestListener());
        NetClient.execute(request);
    }

}
