package com.valsaro.minebex.paypwd.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.pay.model.TradeCreateResult;
import com.valsaro.minebex.paypwd.dialog.PayPwdDialog;
import com.valsaro.minebex.paypwd.model.VerifyPwdModel;
import com.valsaro.minebex.trade.pay.TradePayParams;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * The pay password: ask for it (set it the first time, then verify it) before a payment, and find
 * a forgotten one again.
 */
public class PayPwdController {

    /** What the pay password dialog ends with, in the forms the pay screens listen to. */
    public interface PayPwdCallback {
        /** The password was checked (or set): the token that proves it; "" when none was asked. */
        default void onSuccess(@Nullable String payToken) {
        }

        /** As onSuccess, for the instalment screen. */
        default void onPassword(@Nullable String pwd) {
        }

        /** As onSuccess, for the fund pay screen. */
        default void onPwdInput(String pwd) {
        }

        /** The dialog was closed without a password. */
        void onCancel();
    }

    public PayPwdCallback callback;
    private final FragmentManager fragmentManager;

    public PayPwdController(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * A page's pay password check: type 0 sets the password first, any other verifies it; level 0
     * asks for none. False when no dialog was shown.
     */
    public boolean show(int type, int level) {
        if (level <= 0) {
            return false;
        }
        open(type == 0 ? "" : "verify_pwd");
        return true;
    }

    /** The password a trade's payment needs (its pay_config), or none. */
    public void showPayPwd(TradePayParams params) {
        TradeCreateResult.VerifyBalanceData data = params != null && params.tradeCreateResult != null
                ? params.tradeCreateResult.mVerifyBalanceData : null;
        if (data == null || !data.mNeedVerify) {
            passed("");
            return;
        }
        open(data.mPwdSet ? "verify_pwd" : "");
    }

    public void verifyPay(TradePayParams params) {
        showPayPwd(params);
    }

    private void open(String type) {
        PayPwdDialog dialog = PayPwdDialog.newInstance(type, "");
        dialog.listener = new PayPwdDialog.PayPwdListener() {
            @Override
            public void onPwdResult(boolean success, String currentToken) {
                if (success) {
                    passed(currentToken == null ? "" : currentToken);
                } else if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onAccountLocked(@NonNull VerifyPwdModel.LockData lockData) {
                ToastUtils.showToast(lockData.mTitle);
            }
        };
        dialog.show(fragmentManager, "pay_pwd");
    }

    private void passed(String token) {
        if (callback != null) {
            callback.onSuccess(token);
            callback.onPassword(token);
            callback.onPwdInput(token);
        }
    }


    /**
     * Opens the identity check that resets the pay password, with an SMS code sent at once.
     */
    public static void retrievePwd(Activity activity) {
        Bundle extras = new Bundle();
        extras.putInt("auto_send_code", 1);
        HBRouter.open(activity, HBRouter.URL_SCHEME + "://bb/trade/authentication", extras);
    }

    /**
     * The pay password dialog's "forgot password": the same identity check.
     */
    public static void startForgetPwd(Activity activity) {
        retrievePwd(activity);
    }
}
