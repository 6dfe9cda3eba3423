/*
 * Verifies the user with an SMS code and then binds an Alipay account. The code button queues a
 * GetAuthCodeRequest keyed "bind_alipay"; after a successful send, a 60-second CodeCountdownTimer
 * disables the button and shows the seconds left. The confirm button reads the typed code and
 * starts one AsyncTask. Off the main thread, that task exchanges the code for auth info, passes it
 * to a routed auth action, parses the returned map with AlipayAuthResult and, when authorized,
 * sends the open id and auth code to the bind request. On the main thread, a successful result
 * updates the stored user, posts an EventBus event and tells BindAlipayActivity.
 */
package com.valsaro.minebex.member.accountandsecurity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.accountandsecurity.activity.BindAlipayActivity;
import com.valsaro.minebex.member.accountandsecurity.request.AlipayAccountBindRequest;
import com.valsaro.minebex.member.accountandsecurity.request.AlipayAccountInfoGetRequest;
import com.valsaro.minebex.member.realnameauth.request.GetAuthCodeRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.net.request.SimpleListener;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class VerifyBindAlipayAccountFragment extends BaseFragment {

    /**
     * Set in onViewCreated; the timer callbacks check it for null before touching it.
     */
    private TextView codeButton;
    /**
     * Replaced on each successful code send and cancelled in onDestroyView, so that ticks stop
     * once the view is gone.
     */
    private CodeCountdownTimer countdownTimer;
    /**
     * The last code request; a new one is queued only when this one is null or finished, so
     * repeated taps during a send do nothing.
     */
    private GetAuthCodeRequest authCodeRequest;

    private RequestListener<CommonData> requestListener = new SimpleListener<CommonData>() {

        @Override
        public void onComplete() {
            super.onComplete();
            // Hides the dialog that requestVerifyCode shows after queuing the request.
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData data) {
            // The server message is shown whether or not the send succeeded.
            ToastUtils.showToast(data.message);
            if (data.success) {
                if (countdownTimer != null) {
                    // Cancels any running timer first, so two timers never write alternately to
                    // the button.
                    countdownTimer.cancel();
                }
                // 60000 ms in total with a tick every 1000 ms, which gives a countdown of about
                // sixty seconds.
                countdownTimer = new CodeCountdownTimer(60000, 1000);
                countdownTimer.start();
            }
        }

        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_alipay_account_bind_layout, container, false);
        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HBTopbar hbTopbar = DensityUtils.findViewById(view, R.id.topbar);
        hbTopbar.setLeftButton(R.drawable.ic_navibar_backarrow, new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View v) {
                getActivity().finish();
            }
        });
        codeButton = DensityUtils.findViewById(view, R.id.require_code);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        MinebexUserInfo userInfo = AccountManager.getUser();
        String phone = userInfo.mTelephone;
        TextView hint = DensityUtils.findViewById(view, R.id.phone_num_promt);
        // Shows only the last four characters of the stored number; for an 11-digit number this is
        // substring(7).
        String tel = String.format("为了您的账户安全，需要验证您的身份。验证码将发送至尾号为%s的手机号，请注意查收",
                phone.substring(userInfo.mTelephone.length() - 4));
        hint.setText(tel);

        final EditText codeText = DensityUtils.findViewById(view, R.id.code);
        // Defers reading the EditText until confirm is tapped; verifyAndBind calls action() on the
        // main thread before the background task captures the value.
        AbstractAction<Void> bindAction = new AbstractAction<Void>() {
            @Override
            public Object action() {
                return codeText.getText().toString();
            }
        };
        View confirmButton = DensityUtils.findViewById(view, R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndBind(bindAction);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Stops onTick and onFinish from running against a destroyed view.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroyView();
    }

    class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer(long millisInFuture, long
                countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the enabled state, colour and original label once the countdown ends.
            if (codeButton != null) {
                codeButton.setEnabled(true);
                codeButton.setTextColor(0xFFFF4965);
                codeButton.setText("获取验证码");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (codeButton != null) {
                codeButton.setEnabled(false);
                codeButton.setTextColor(0xFFCCCCCC);
                // Integer division truncates, so 59400 ms left shows "59S后重发".
                codeButton.setText((millisUntilFinished / 1000) + "S后重发");
            }

        }
    }

    private void requestVerifyCode() {
        // A null request means nothing has been sent yet; an unfinished one blocks a new send.
        if (authCodeRequest == null || authCodeRequest.isFinished) {
            authCodeRequest = new GetAuthCodeRequest().setKey("bind_alipay");
            authCodeRequest.setRequestListener(requestListener);
            addRequestToQueue(authCodeRequest);
            // The dialog is shown after queuing and is hidden in the listener's onComplete.
            showLoadingDialog("验证码发送中...");
        }
    }

    /**
     * Non-null while a verify-and-bind attempt runs, so further confirm taps are ignored.
     * showResult clears it only when the fragment still has an activity.
     */
    private AsyncTask verifyTask = null;

    private void verifyAndBind(final AbstractAction<Void> bindAction) {
        final String code = (String) bindAction.action();
        // An empty code only shows a toast, and no task is started.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
        } else {
            if (verifyTask == null) {
                verifyTask = new AsyncTask<Void, Void, Map<String, Object>>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showLoadingDialog("验证中...");
                    }

                    @Override
                    protected Map<String, Object> doInBackground(Void... params) {
                        Map<String, Object> result = null;
                        CommonData data = null;
                        // Any exception is swallowed and leaves data null, which the check below
                        // treats as a failure.
                        try {
                            AlipayAccountInfoGetRequest request = new AlipayAccountInfoGetRequest();
                            request.setCode(code);
                            data = request.execute();
                        } catch (Exception e) {
                            // discard
                        }
                        if (data == null || !data.success || TextUtils.isEmpty(data.data)) {
                            // The failure toast is the server's message when one is non-empty,
                            // otherwise the fixed fallback text.
                            result = toMap("ok", false, "toast", data != null && !TextUtils.isEmpty(data.message) ? data.message : "验证码校对失败");
                        } else {
                            String authInfo = data.data;
                            // The routed action is called on this background thread with the
                            // activity and the auth info, and its return value is cast to a map of
                            // strings.
                            AbstractAction action = (AbstractAction) ActionRouter.getAction("beibeiaction://minebex/trade_alipay_auth");
                            Map<String, String> callResult = (Map<String, String>) action.action(toMap("activity", getActivity(), "data", authInfo));
                            // true strips surrounding quotes from the parsed values.
                            AlipayAuthResult resultBean = new AlipayAuthResult(callResult, true);
                            // Only a resultStatus of "9000" together with a result_code of "200"
                            // counts as authorized.
                            if (TextUtils.equals(resultBean.getResultStatus(), "9000") && TextUtils.equals(resultBean.getResultCode(), "200")) {
                                // success, bind with minebex server
                                AlipayAccountBindRequest requestMinebex = new AlipayAccountBindRequest();
                                // Both values come from the '&'-separated result string parsed by
                                // AlipayAuthResult.
                                requestMinebex.setAlipayUserId(resultBean.getAlipayOpenId());
                                requestMinebex.setAuthCode(resultBean.getAuthCode());
                                CommonData bindResult = null;
                                try {
                                    bindResult = requestMinebex.execute();
                                } catch (Exception e) {
                                    // discard
                                }

                                // A null, unsuccessful or empty-data reply all count as a failed
                                // bind.
                                if (bindResult == null || !bindResult.success || TextUtils.isEmpty(bindResult.data)) {
                                    result = toMap("ok", false, "toast", bindResult != null && !TextUtils.isEmpty(bindResult.message) ? bindResult.message : "绑定失败");
                                } else {
                                    // On success, data holds the value later stored as the user's
                                    // mAliPay.
                                    result = toMap("ok", true, "data", bindResult.data, "toast", bindResult.message);
                                }
                            } else {
                                result = toMap("ok", false, "toast", "授权失败");
                            }
                        }
                        // Every branch above assigns result, so showResult always gets a map that
                        // has an "ok" key.
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Map<String, Object> result) {
                        // Runs on the main thread, where the dialog and toasts can be touched.
                        showResult(result);
                    }

                    protected void showResult(Map<String, Object> result) {
                        // If the fragment has no activity any more, nothing is shown and
                        // verifyTask is left as it is.
                        if (getActivity() != null) {
                            dismissLoadingDialog();
                            if ((Boolean) result.get("ok")) {
                                ToastUtils.showToast((String) result.get("toast"));
                                MinebexUserInfo userInfo = AccountManager.getUser();
                                // The bound account is written to the user and then persisted with
                                // setUser.
                                userInfo.mAliPay = (String) result.get("data");
                                AccountManager.setUser(userInfo);
                                EventBus.getDefault().post("BindAlipayAccountActivity_success");
                                ((BindAlipayActivity) getActivity()).showAlipayAuthSuccess();
                            } else {
                                ToastUtils.showToast((String) result.get("toast"));
                            }
                            // Clearing the task lets the next confirm tap start a new attempt.
                            verifyTask = null;
                        }

                    }

                    // Takes alternating keys and values, so toMap("ok", false, "toast", msg) makes
                    // two entries; with an odd count, the last key is dropped.
                    private Map<String, Object> toMap(Object... keysAndValues) {
                        return new HashMap<String, Object>() {
                            {
                                for (int i = 0; i < keysAndValues.length - 1; i += 2) {
                                    put((String) keysAndValues[i], keysAndValues[i + 1]);
                                }
                            }
                        };
                    }

                }.execute();
            }

        }
    }

    /**
     * Parses the routed auth action's result map: three entries are copied by key, then auth_code,
     * result_code and alipay_open_id are pulled from the '&'-separated result string.
     */
    public class AlipayAuthResult {

        private String resultStatus;

        private String result;

        private String memo;

        private String authCode;

        private String resultCode;

        private String alipayOpenId;

        public AlipayAuthResult(Map<String, String> rawResult, boolean removeQuotes) {
            if (rawResult != null) {
                for (String key : rawResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult.get(key);
                    }
                }
                // For example, the result string
                // alipay_open_id="a"&auth_code="b"&result_code="200" gives an open id of a, an
                // auth code of b and a result code of 200 when quotes are removed.
                String[] contents = result.split("&");
                for (String content : contents) {
                    // The prefix is matched without its '=', but removePrefix strips the name
                    // together with the '='.
                    if (content.startsWith("alipay_open_id")) {
                        alipayOpenId = unquote(removePrefix("alipay_open_id=", content), removeQuotes);
                    } else if (content.startsWith("auth_code")) {
                        authCode = unquote(removePrefix("auth_code=", content), removeQuotes);
                    } else if (content.startsWith("result_code")) {
                        resultCode = unquote(removePrefix("result_code=", content), removeQuotes);
                    }
                }
            }
        }

        private String removePrefix(String prefix, String content) {
            // Drops the first prefix.length() characters without checking that the content starts
            // with them.
            return content.substring(prefix.length(), content.length());
        }

        private String unquote(String content, boolean removeQuotes) {
            // A null or empty value is returned unchanged.
            if (removeQuotes && !TextUtils.isEmpty(content)) {
                if (content.startsWith("\"")) {
                    // A quote is literal in a regex, so this removes only the leading quote; the
                    // next step removes a single trailing one, turning "200" with quotes into 200.
                    content = content.replaceFirst("\"", "");
                }
                if (content.endsWith("\"")) {
                    content = content.substring(0, content.length() - 1);
                }
            }
            return content;
        }

        @Override
        public String toString() {
            // Only the three raw entries are included; the values parsed from result are left out.
            return "resultStatus={" + resultStatus +
                    "};memo={" + memo +
                    "};result={" + result + "}";
        }

        /**
         * 获取授权结果状态。
         */
        public String getResultStatus() {
            return resultStatus;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getAlipayOpenId() {
            return alipayOpenId;
        }

    }

}
