/*
 * Wraps the payment-password check. VerifyPwdRequest names the POST method, and
 * VerifyPwdRequestListener reduces the outcome to onSuccess or onFail on the VerifyPwdCallback in
 * listener. The failure callback receives the reply model itself, so the caller can read the
 * remaining attempts and lock details.
 */
package com.valsaro.minebex.paypwd.present;

import androidx.annotation.Nullable;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.paypwd.model.VerifyPwdModel;
import com.valsaro.minebex.utils.ExceptionReporter;

/**
 * 密码验证
 */
public final class VerifyPwdPresent {

    public VerifyPwdCallback listener;

    public VerifyPwdRequest request;

    public VerifyPwdPresent(VerifyPwdCallback callback) {
        this.listener = callback;
    }

    public interface VerifyPwdCallback {
        void onSuccess(VerifyPwdModel response);

        void onFail(@Nullable VerifyPwdModel response);
    }

    public static class VerifyPwdRequest extends BaseApiRequest<VerifyPwdModel> {

        public VerifyPwdRequest() {
            setApiMethod("minebex.module.trade.pay.pwd.verify");
            setRequestType(NetRequest.RequestType.POST);
        }

    }

    public final class VerifyPwdRequestListener implements NetCallback {

        private VerifyPwdPresent present = VerifyPwdPresent.this;

        /**
         * onFail gets null for a missing reply and the model when mSuccess is false, so a caller
         * must null-check before reading mVerifyExtras.
         */
        @Override
        public final void onSuccess(Object response) {
            VerifyPwdModel data = (VerifyPwdModel) response;
            if (present.listener != null) {
                if (data == null) {
                    present.listener.onFail(null);
                } else if (!data.mSuccess) {
                    present.listener.onFail(data);
                } else {
                    present.listener.onSuccess(data);
                }
            }
        }

        @Override
        public final void onComplete() {
        }

        /**
         * Errors are reported, then signalled as onFail(null), the same as a missing reply.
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

}
