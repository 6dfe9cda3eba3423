/*
 * Wraps the modify-password POST. ModifyRequest names the API method, and ModifyRequestListener
 * maps each result onto the ModifyPwdCallback in listener and also forwards the completion signal.
 * Failures go through onFailMessage, with text that depends on the cause.
 */
package com.valsaro.minebex.paypwd.present;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.paypwd.model.ModifyPwdModel;

/**
 * 修改密码
 */
public final class ModifyPwdPresent {

    public ModifyPwdCallback listener;
    public ModifyRequest request;

    public ModifyPwdPresent(ModifyPwdCallback callback) {
        this.listener = callback;
    }

    public interface ModifyPwdCallback {
        void onSuccess(ModifyPwdModel response);

        void onStart();

        void onFailMessage(String message);

        void onFail();

        void onComplete();
    }

    public static class ModifyRequest extends BaseApiRequest<ModifyPwdModel> {

        public ModifyRequest() {
            setApiMethod("minebex.module.trade.pay.pwd.modify");
            setRequestType(NetRequest.RequestType.POST);
        }

    }

    public final class ModifyRequestListener implements NetCallback {

        private ModifyPwdPresent present = ModifyPwdPresent.this;

        /**
         * A null model gives onFailMessage with a fixed error text, and mSuccess false passes the
         * server message, which may itself be null. Success passes the model to onSuccess.
         */
        @Override
        public final void onSuccess(Object response) {
            ModifyPwdModel data = (ModifyPwdModel) response;
            if (present.listener != null) {
                if (data == null) {
                    present.listener.onFailMessage("请求错误");
                } else {
                    if (data.mSuccess) {
                        present.listener.onSuccess(data);
                    } else {
                        present.listener.onFailMessage(data.mMessage);
                    }
                }
            }
        }

        /**
         * Forwarded so the caller learns the request has ended whatever the outcome.
         */
        @Override
        public final void onComplete() {
            if (present.listener != null) {
                present.listener.onComplete();
            }
        }

        /**
         * Errors pass null instead of a message text.
         */
        @Override
        public final void onError(Exception e) {
            if (present.listener == null) {
                return;
            }
            present.listener.onFailMessage(null);
        }
    }

}
