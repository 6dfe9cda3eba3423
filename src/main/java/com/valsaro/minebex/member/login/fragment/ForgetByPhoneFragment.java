/*
 * Resets a forgotten password by SMS code for a phone number taken from a sticky StringHolder
 * event. Creating the view reads that phone and immediately requests a code. A successful code
 * request starts AuthCodeTimer, which disables the resend text and counts down for sixty seconds.
 * submit() checks the code and the new password and sends UpdatePasswordRequest, whose success
 * hands control back to PasswordActivity. The phone is fetched with getStickyEvent, so it must
 * have been posted sticky before this view is created.
 */
package com.valsaro.minebex.member.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.activity.PasswordActivity;
import com.valsaro.minebex.member.login.model.StringHolder;
import com.valsaro.minebex.member.login.request.UpdatePasswordRequest;
import com.valsaro.minebex.member.realnameauth.request.GetAuthCodeRequest;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import de.greenrobot.event.EventBus;

@PageTrack
public class ForgetByPhoneFragment extends BaseFragment {
    private AutoCompleteEditText passwordInput;
    private AutoCompleteEditText authCodeInput;
    private Button submitButton;
    private TextView descText;
    private TextView sendCodeText;
    private UpdatePasswordRequest updatePasswordRequest;
    private GetAuthCodeRequest authCodeRequest;
    private String phone;
    private String password;
    private String authCode;
    private AuthCodeTimer authCodeTimer;

    /**
     * The server message is toasted for both outcomes, but only success restarts the countdown.
     * Any running timer is cancelled first, so two timers never update sendCodeText together.
     */
    private RequestListener<CommonData> authCodeListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData data) {
            ToastUtils.showToast(data.message);
            if (data.success) {
                if (authCodeTimer != null) {
                    authCodeTimer.cancel();
                }
                // Sixty seconds in one-second steps: onTick runs about every 1000 ms and onFinish
                // after 60000 ms.
                authCodeTimer = new AuthCodeTimer(60000, 1000);
                authCodeTimer.start();
            }
        }

        @Override
        public void onError(Exception e) {
            if (getActivity() != null) {
                ((BackPressActivity) getActivity()).handleException(e);
            }
        }
    };

    private RequestListener updatePasswordListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData data) {
            if (data.success) {
                // Success returns to the password login screen through PasswordActivity, so this
                // fragment must be hosted by that activity.
                if (getActivity() != null) {
                    // Falls back to a local success string when the server sends no message.
                    if (!TextUtils.isEmpty(data.message)) {
                        ToastUtils.showToast(data.message);
                    } else {
                        ToastUtils.showToast(R.string.member_forget_success);
                    }
                    ((PasswordActivity) getActivity()).showLoginPasswordReverse();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_fragment_forget_by_phone, container, false);
        passwordInput = (AutoCompleteEditText) mFragmentView.findViewById(R.id.member_register_edt_pwd);
        sendCodeText = (TextView) mFragmentView.findViewById(R.id.btn_send_auth_code); //重新发送验证码
        submitButton = (Button) mFragmentView.findViewById(R.id.member_register_btn_register);//提交修改
        authCodeInput = (AutoCompleteEditText) mFragmentView.findViewById(R.id.et_register_code);
        descText = (TextView) mFragmentView.findViewById(R.id.tv_forget_phone_desc);
        // The phone number comes from the sticky StringHolder rather than from arguments. If none
        // was posted, phone stays null and the code request below is still sent with it.
        StringHolder holder = EventBus.getDefault().getStickyEvent(StringHolder.class);
        if (holder != null) {
            phone = holder.value;
        }
        // If the view is recreated while a countdown is running, that countdown is cancelled,
        // because a fresh code request goes out straight away and starts a new timer on success.
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
        }
        requestAuthCode(phone);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BackPressActivity) {
            ((BackPressActivity) getActivity()).setCenterTitle("");
        }

        setHasOptionsMenu(true);

        // The phone is masked before being formatted into the hint text; with no phone, the hint
        // gets an empty value.
        String tel = TextUtils.isEmpty(phone) ? "" : UserUtils.maskPhone(phone);
        descText.setText(getString(R.string.member_forget_by_phone, tel)); //描述提示
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthCode(phone);
            }
        });
        // Posting defers the focus request until the view is laid out and attached, so
        // requestFocus can succeed and the soft keyboard has a window to show in.
        authCodeInput.post(new Runnable() {
            @Override
            public void run() {
                if (authCodeInput.requestFocus()) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(authCodeInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // The clear button shows only while the field has focus and already holds text; losing
        // focus always hides it. The password field below follows the same rule.
        authCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String authCode = authCodeInput.getText().toString();
                    if (!TextUtils.isEmpty(authCode)) {
                        authCodeInput.setClearButtonVisible(true);
                    }
                } else {
                    authCodeInput.setClearButtonVisible(false);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String pwd = passwordInput.getText().toString();
                    if (!TextUtils.isEmpty(pwd)) {
                        passwordInput.setClearButtonVisible(true);
                    }
                } else {
                    passwordInput.setClearButtonVisible(false);
                }
            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestAuthCode(String phone) {
        // Ignores calls while a code request is still in flight, so taps on the resend text during
        // a slow reply send nothing extra.
        if (authCodeRequest != null && !authCodeRequest.isFinished) {
            return;
        }
        authCodeRequest = new GetAuthCodeRequest().setKey("find_password").setTel(phone);
        authCodeRequest.setRequestListener(authCodeListener);
        // Unlike submit(), this request goes through addRequestToQueue. The loading dialog is
        // closed by authCodeListener.onComplete.
        addRequestToQueue(authCodeRequest);
        showLoadingDialog("", false);
    }

    /**
     * 提交重置密码的
     */
    private void submit() {
        if (updatePasswordRequest != null && !updatePasswordRequest.isFinished) {
            return;
        }

        password = passwordInput.getText().toString();
        authCode = authCodeInput.getText().toString();
        // Checks run in a fixed order: code first, then empty password, then password format, so
        // the user sees one message, for the first problem only.
        if (authCode.length() == 0) {
            Animation animation = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            authCodeInput.startAnimation(animation);
            ToastUtils.showToast(R.string.member_forget_empty_authcode);
            return;
        }
        if (password.length() == 0) {
            Animation animation = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            passwordInput.startAnimation(animation);
            ToastUtils.showToast(R.string.member_forget_empty_pwd);
            return;
        }
        // Valid passwords are 6 to 16 characters with no space. For example, "pass word1" is
        // rejected for the space, a 17-character password fails on length, and "pass12" passes.
        if (password.length() < 6 || password.length() > 16 || password.contains(" ")) {
            Animation animation = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            passwordInput.startAnimation(animation);
            ToastUtils.showToast(R.string.member_forget_invalid_pwd);
            return;
        }
        updatePasswordRequest = new UpdatePasswordRequest();
        updatePasswordRequest.setRequestListener(updatePasswordListener);
        // phone comes from the sticky event, while password and authCode come from the inputs just
        // read.
        updatePasswordRequest.setPassport(phone, password, authCode);
        RequestBlocker.sendRequest(updatePasswordRequest);
        showLoadingDialog(R.string.member_processing, false);
    }

    /**
     * Empty handler: in EventBus 2, registerSticky needs the subscriber to have at least one
     * onEvent method. The phone itself is read separately with getStickyEvent.
     */
    public void onEvent(StringHolder event) {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Text restored by the framework is wiped, so after recreation the user re-enters both the
        // code and the new password.
        passwordInput.setText("");
        authCodeInput.setText("");
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Sticky registration delivers the latest StringHolder to onEvent at once; onDetach
        // unregisters to balance it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDetach() {
        // Ends a pending update request and stops the countdown, so the timer no longer writes to
        // sendCodeText after detachment.
        if (updatePasswordRequest != null) {
            updatePasswordRequest.finish();
        }
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Drives the resend control: each tick disables it and shows the whole seconds left, and
     * onFinish re-enables it. Integer division truncates, so 42,350 ms left shows "42".
     */
    class AuthCodeTimer extends CountDownTimer {
        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (sendCodeText != null) {
                sendCodeText.setEnabled(true);
                sendCodeText.setText("");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendCodeText != null) {
                sendCodeText.setEnabled(false);
                sendCodeText.setText(millisUntilFinished / 1000 + "");
            }
        }
    }
}
