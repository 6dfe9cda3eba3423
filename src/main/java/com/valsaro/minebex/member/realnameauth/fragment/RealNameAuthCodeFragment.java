/*
 * Confirms the signed-in user's phone by SMS code as one step of the real-name flow. The label
 * shows the phone with its middle digits hidden. Tapping get-code sends a code request, and a
 * successful reply starts a 60-second countdown that keeps the label disabled. The submit button
 * turns on only while the code field has text; a verified code moves the activity to step 2, ID
 * card entry.
 */
package com.valsaro.minebex.member.realnameauth.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.valsaro.minebex.member.accountandsecurity.request.SecurityVerifyPhoneRequest;
import com.valsaro.minebex.member.realnameauth.activity.RealNameAuthActivity;
import com.valsaro.minebex.member.realnameauth.request.GetAuthCodeRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * 验证身份验证码
 */
public class RealNameAuthCodeFragment extends BaseFragment {

    private TextView getCodeView;
    private TextView codeLabelView;
    private EditText codeInput;
    private Button submitButton;
    /**
     * Kept so that a new code request is not sent while the previous one is still running.
     */
    private GetAuthCodeRequest authCodeRequest;
    /**
     * Kept so that repeated submit taps send nothing while a verification is still pending.
     */
    private SecurityVerifyPhoneRequest verifyRequest;
    private MinebexUserInfo userInfo;
    private CodeResendTimer resendTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.member_fragment_realname_code, container, false);
        getCodeView = (TextView) convertView.findViewById(R.id.tv_getauth_code);
        submitButton = (Button) convertView.findViewById(R.id.submit_auth);
        codeLabelView = (TextView) convertView.findViewById(R.id.tv_auth_code_label);
        codeInput = (EditText) convertView.findViewById(R.id.et_id_code);
        // Starts disabled; the text watcher below enables it only while the code field is
        // non-empty.
        submitButton.setEnabled(false);

        userInfo = AccountManager.getCurrentUser();
        if (userInfo != null) {
            // Keeps characters 0-2 and 7-10, e.g. "13812345678" shows as "138****5678"; this
            // expects at least 11 characters in mTelephone.
            String phone = userInfo.mTelephone.substring(0, 3) + "****" + userInfo.mTelephone.substring(7, 11);
            codeLabelView.setText(String.format(getResources().getString(R.string.member_bank_code_alert), phone));
        }

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    // Sends to the profile's full number, not the masked text.
                    requestAuthCode(userInfo.mTelephone);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerify();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return convertView;
    }

    private void submitVerify() {
        // While a verification is pending, taps are ignored with no message.
        if (verifyRequest == null || verifyRequest.isFinished) {
            String code = codeInput.getText().toString();
            if (code.length() == 0) {
                Animation shakeAnimation = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                codeInput.startAnimation(shakeAnimation);
                ToastUtils.showToast(R.string.member_error_empty_code);
            } else {
                verifyRequest = new SecurityVerifyPhoneRequest();
                verifyRequest.setVerifyCode(code);
                verifyRequest.setRequestListener(verifyListener);
                // Sent through RequestBlocker rather than the fragment's own queue, and no loading
                // dialog is shown for it.
                RequestBlocker.sendRequest(verifyRequest);
            }
        }
    }

    private RequestListener verifyListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CommonData commonData) {
            // A rejected code only shows the server message, so the user can edit it and submit
            // again.
            if (commonData.success) {
                if (getActivity() != null) {
                    ((RealNameAuthActivity) getActivity()).showStep(2, null);
                }
            } else {
                ToastUtils.showToast(commonData.message);
            }
        }

        @Override
        public void onError(Exception e) {
            if (getActivity() != null) {
                ((RealNameAuthActivity) getActivity()).handleException(e);
            }
        }
    };

    private void requestAuthCode(final String phone) {
        if (authCodeRequest == null || authCodeRequest.isFinished) {
            // The request carries the key "change_phone_verify" and the user's full number.
            authCodeRequest = new GetAuthCodeRequest().setKey("change_phone_verify").setTel(phone);
            authCodeRequest.setRequestListener(sendCodeListener);
            addRequestToQueue(authCodeRequest);
            showLoadingDialog(R.string.member_message_auth_code_sending , false);
        }
    }

    private RequestListener<CommonData> sendCodeListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData commonData) {
            ToastUtils.showToast(commonData.message);
            if (commonData.success) {
                // Cancelling first stops an older countdown from ticking into the label alongside
                // the new one.
                if (resendTimer != null) {
                    resendTimer.cancel();
                }
                resendTimer = new CodeResendTimer(60000, 1000);
                resendTimer.start();
            }
        }

        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
            // onComplete also closes the dialog, so the dialog is closed on both outcomes.
            dismissLoadingDialog();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Same label behaviour as the bank step's timer: disabled and grey with seconds left while
     * counting, then enabled and red again at the end.
     */
    class CodeResendTimer extends CountDownTimer {

        public CodeResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (getCodeView != null) {
                getCodeView.setEnabled(true);
                getCodeView.setText(getString(R.string.pay_apply_bind_phone_get_code));
                getCodeView.setTextColor(getResources().getColor(R.color.bg_red_ff4965));
                getCodeView.setPressed(false);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeView != null) {
                getCodeView.setEnabled(false);
                getCodeView.setText("(" + millisUntilFinished / 1000 + ")..." + getString(R.string.pay_apply_bind_phone_get_code));
                getCodeView.setTextColor(getResources().getColor(R.color.text_main_99));
                getCodeView.setPressed(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown when the fragment is destroyed, so its ticks no longer update the
        // label.
        if (resendTimer != null)
            resendTimer.cancel();
    }

}
