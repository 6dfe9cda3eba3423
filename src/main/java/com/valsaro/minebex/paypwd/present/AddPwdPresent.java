/*
 * Wraps the set-password POST. AddRequest names the API method, and AddRequestListener turns the
 * network outcome into one call on the AddPwdCallback held in listener. AddRequestListener is an
 * inner class, so it must be created from an instance of this class.
 */
package com.valsaro.minebex.paypwd.present;

import android.text.TextUtils;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.paypwd.model.AddPwdModel;
import com.valsaro.minebex.utils.ToastUtils;

public final class AddPwdPresent {

    public AddPwdCallback listener;
    public AddRequest request;

    public AddPwdPresent(AddPwdCallback callback) {
        this.listener = callback;
    }

    public interface AddPwdCallback {
        void onSuccess(AddPwdModel response);

        void onFail();
    }

    public static class AddRequest extends BaseApiRequest<AddPwdModel> {

        public AddRequest() {
            setApiMethod("minebex.module.trade.pay.pwd.set");
            setRequestType(NetRequest.RequestType.POST);
        }

    }

    public final class AddRequestListener implements NetCallback {

        private AddPwdPresent present = AddPwdPresent.this;

        /**
         * A null model gives onFail. mSuccess false first toasts the server message when it is
         * non-empty, then calls onFail. mSuccess true passes the model to onSuccess. With no
         * listener nothing happens, not even the toast.
         */
        @Override
        public final void onSuccess(Object response) {
            AddPwdModel data = (AddPwdModel) response;
            if (present.listener != null) {
                if (data == null) {
                    present.listener.onFail();
                } else {
                    if (data.mSuccess) {
                        present.listener.onSuccess(data);
                    } else {
                        if (!TextUtils.isEmpty(data.mMessage)) {
                            ToastUtils.showToast(data.mMessage);
                        }
                        present.listener.onFail();
                    }
                }
            }
        }

        /**
         * Left empty because every outcome is already signalled from onSuccess or onError.
         */
        @Override
        public final void onComplete() {
        }

        /**
         * Errors give a plain onFail, with no toast.
         */
        @Override
        public final void onError(Exception e) {
            if (present.listener == null) {
                return;
            }
            present.listener.onFail();
        }
    }

}
