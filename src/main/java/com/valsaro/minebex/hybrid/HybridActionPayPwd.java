/*
 * Shows the payment-password dialog for the web page and returns the outcome as {success, token}.
 * The context must be a FragmentActivity. The soft keyboard is hidden first, then a
 * PayPwdController is built on the activity's fragment manager. Its success and cancel callbacks
 * funnel into startCallback, which replies through mCallback. If show reports that no dialog
 * appeared, success with an empty token is returned at once.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.paypwd.controller.PayPwdController;
import com.valsaro.minebex.utils.Logger;

import org.json.JSONObject;

/**
 * 拉取交易密码功能Api
 */

public class HybridActionPayPwd implements HybridAction {

    /**
     * Kept as fields so the asynchronous dialog callbacks can still reach the web callback after
     * doAction returns.
     */
    HybridCallback mCallback;
    PayPwdController mPwdControler;


    @Override
    public void doAction(JSONObject params, WebView webview, Context context, final HybridCallback callback) {
        // optInt yields 0 when level or type is missing, and both go to show unchanged.
        int level = params.optInt("level");
        int type = params.optInt("type");
        if (context instanceof FragmentActivity) {
            //显示之前，先关闭软键盘
            FragmentActivity activity = (FragmentActivity) context;
            if (activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }

            mCallback = callback;
            mPwdControler = new PayPwdController(activity.getSupportFragmentManager());
            mPwdControler.callback = new PayPwdController.PayPwdCallback() {
                @Override
                public void onSuccess(@Nullable String payToken) {
                    startCallback(true, payToken);
                }

                @Override
                public void onCancel() {
                    startCallback(false, "");
                }
            };

            if (!mPwdControler.show(type, level)) {
                //未弹出密码框时直接回调成功
                startCallback(true, "");
            }
        } else {
            // Other contexts throw only when Logger.isDebug is set; otherwise the method returns
            // without calling the callback.
            if (Logger.isDebug) {
                throw new RuntimeException("Error in HybridActionPayPwd! Can't getSupportFragmentManager to show DialogFragment.");
            }
        }
    }

    /**
     * A cancel maps to success false with an empty token. A failure while filling the object is
     * only logged, and the object is sent as it stands.
     */
    private void startCallback(boolean success, String token) {
        //结果回调给h5
        JSONObject result = new JSONObject();
        try {
            result.put("success", success);
            result.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCallback.actionDidFinish(null, result);
    }

}
