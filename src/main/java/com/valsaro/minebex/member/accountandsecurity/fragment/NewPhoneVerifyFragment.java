/*
 * Lets the user enter a new phone number, request an SMS code for it, and submit the number with
 * the code to change the bound phone. requestAuthCode validates the number and sends a
 * GetAuthCodeRequest keyed "change_phone". A successful reply starts a 60-second
 * AuthCodeCountDownTimer that disables the send button and shows the seconds left.
 * commitPhoneChange checks that both fields are non-empty, keeps the number in pendingPhone and
 * sends a SecurityNewPhoneRequest. On success the cached user info takes that number, is saved,
 * and the host activity finishes.
 */
package com.valsaro.minebex.member.accountandsecurity.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.member.accountandsecurity.request.SecurityNewPhoneRequest;
import com.valsaro.minebex.member.realnameauth.request.GetAuthCodeRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import com.umeng.analytics.MobclickAgent;

public class NewPhoneVerifyFragment extends BaseFragment {
    private TextView sendCodeButton;
    private Button commitButton;
    private EditText verifyCodeInput;
    private AutoCompleteEditText newPhoneInput;
    private GetAuthCodeRequest authCodeRequest;
    private SecurityNewPhoneRequest newPhoneRequest;
    private AuthCodeCountDownTimer countDownTimer;
    /**
     * The number sent with the latest commit; commitListener writes this value, not the input
     * field, so edits made during the request do not change what is saved.
     */
    private String pendingPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_fragment_new_phone_verify, container, false);
        newPhoneInput = (AutoCompleteEditText) mFragmentView.findViewById(R.id.edt_new_phone);
        verifyCodeInput = (EditText) mFragmentView.findViewById(R.id.et_verify_code);
        commitButton = (Button) mFragmentView.findViewById(R.id.btn_commit);
        sendCodeButton = (TextView) mFragmentView.findViewById(R.id.btn_send_auth_code);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "kModifyPhoneNum", "验证旧手机的获取验证码");
                requestAuthCode();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "kModifyPhoneNum", "验证旧手机的下一步");
                commitPhoneChange();
            }
        });

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.member_title_activity_change_telephone);
    }

    /**
     * 获取验证码
     */
    private void requestAuthCode() {
        // A new code request starts only when none exists or the previous one has finished, so
        // taps while a request is in flight do nothing.
        if (authCodeRequest == null || authCodeRequest.isFinished) {
            String phone = newPhoneInput.getText().toString();
            // An invalid number shows a toast and returns before any request is built or any
            // loading dialog appears.
            if (!UserUtils.isPhoneNumber(phone)) {
                ToastUtils.showToast(getString(R.string.member_error_phone_num));
                return;
            }
            authCodeRequest = new GetAuthCodeRequest()
                    .setKey("change_phone")
                    .setTel(phone);
            authCodeRequest.setRequestListener(authCodeListener);
            addRequestToQueue(authCodeRequest);
            // This loading dialog is dismissed in authCodeListener.onComplete.
            showLoadingDialog(R.string.member_message_auth_code_sending);
        }
    }


    /**
     * 获取验证码的 listener
     */
    private RequestListener<CommonData> authCodeListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData data) {
            // The server message is shown whether or not the request succeeded.
            ToastUtils.showToast(data.message);
            if (data.success) {
                // Any earlier timer is cancelled first, so two timers never update the button at
                // once.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // 60 000 ms in 1 000 ms steps: onTick fires about once a second with the seconds
                // left falling toward 1, then onFinish re-enables the button.
                countDownTimer = new AuthCodeCountDownTimer(60 * 1000, 1000);
                countDownTimer.start();
            }
        }

        // Errors go to the host's handleException, which requires the host to be a
        // BackPressActivity.
        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
        }
    };

    /**
     * 提交更换手机
     */
    private void commitPhoneChange() {
        // Same guard as requestAuthCode: a new commit is built only when no commit is pending.
        if (newPhoneRequest == null || newPhoneRequest.isFinished) {

            String phone = newPhoneInput.getText().toString();
            String verifyCode = verifyCodeInput.getText().toString();
            // The code is checked before the number, so when both are empty only the code field
            // shakes and only the empty-code toast appears.
            if (verifyCode.length() == 0) {
                Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                verifyCodeInput.startAnimation(shake);
                ToastUtils.showToast(R.string.member_error_empty_code);
                return;
            }

            // Only emptiness is checked here; the phone format is validated only in
            // requestAuthCode.
            if (phone.length() == 0) {
                Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                newPhoneInput.startAnimation(shake);
                ToastUtils.showToast(R.string.member_error_empty_phone);
                return;
            }

            newPhoneRequest = new SecurityNewPhoneRequest();
            newPhoneRequest.setNewPhoneAndCode(phone, verifyCode);
            newPhoneRequest.setRequestListener(commitListener);
            // Set before sending so that commitListener.onSuccess can read it.
            pendingPhone = phone;
            RequestBlocker.sendRequest(newPhoneRequest);
            // Dismissed in commitListener.onComplete.
            showLoadingDialog(R.string.member_processing);
        }
    }

    /**
     * 提交更换手机的 listener
     */
    private RequestListener commitListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData data) {
            if (data.success) {
                // If the fragment has been detached, a success neither updates the cached user nor
                // shows a toast.
                if (getActivity() != null) {
                    ToastUtils.showToast("恭喜您，手机号码修改成功");
                    MinebexUserInfo user = AccountManager.getUserInfo();
                    // Only mTelephone changes in the cached user info, which saveUserInfo then
                    // persists.
                    user.mTelephone = pendingPhone;
                    AccountManager.saveUserInfo(user);
                    getActivity().finish();
                }
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            if (getActivity() != null) {
                ((BackPressActivity) getActivity()).handleException(e);
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling on detach stops further ticks from updating the button after the fragment
        // leaves its activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * An inner, non-static class, so it can reach sendCodeButton and getString of the enclosing
     * fragment.
     */
    class AuthCodeCountDownTimer extends CountDownTimer {
        public AuthCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getString(R.string.pay_apply_bind_phone_get_code));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(false);
                // Integer division truncates: at 45 300 ms left the label reads "(45)..." followed
                // by the get-code text.
                sendCodeButton.setText("(" + millisUntilFinished / 1000 + ")..."
                        + getString(R.string.pay_apply_bind_phone_get_code));

            }
        }
    }

}
