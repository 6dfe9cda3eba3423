/*
 * Registers an account from a phone number, an SMS verification code, a password and an accepted
 * agreement checkbox. A LoginManager built in onActivityCreated sends the code requests, runs the
 * resend countdown and reports back through the LoginView methods. A successful onCommonResult
 * starts that countdown. After the configured number of seconds, verifyNoButton offers an upstream
 * SMS: onUpstreamSmsResult opens the SMS composer and starts the wait, and onSmsVerified fills in
 * the code. Registration itself is a RegisterRequest sent by RequestBlocker, and a successful
 * result goes to LoginManager.handleRegisterLogin.
 */
package com.valsaro.minebex.member.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.manager.LoginManager;
import com.valsaro.minebex.member.login.manager.LoginView;
import com.valsaro.minebex.member.login.model.AuthCodeData;
import com.valsaro.minebex.member.login.model.QuickAccessModel;
import com.valsaro.minebex.member.login.model.RegisterData;
import com.valsaro.minebex.member.login.model.UpstreamSMS;
import com.valsaro.minebex.member.login.request.RegisterRequest;
import com.valsaro.minebex.member.util.SoftKeyboardHelper;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import com.valsaro.minebex.views.ClickableSpanMovementMethod;

/**
 * 注册：输入短信验证码和密码
 */
public class RegisterPasswordFragment extends BaseFragment implements View.OnClickListener, LoginView {

    /**
     * Holds the last registration request sent, so attemptRegister can ignore taps while it is
     * unfinished.
     */
    private RegisterRequest registerRequest;
    /**
     * Created in onActivityCreated, so onClick and onDestroy depend on that having run first.
     */
    private LoginManager loginManager;

    private AutoCompleteEditText phoneInput;
    private AutoCompleteEditText verifyInput;
    private AutoCompleteEditText passwordInput;

    /**
     * Shows the seconds left while the countdown runs and stays disabled until onCountDownFinish.
     */
    private TextView phoneCodeButton;
    /**
     * Hidden until the countdown reaches the configured time, and hidden again once onSmsVerified
     * fills in the code.
     */
    private TextView verifyNoButton;
    private CheckBox agreeCheckBox;
    private TextView lawText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_fragment_register_password, container, false);

        phoneInput = (AutoCompleteEditText) findViewById(R.id.et_phone);
        verifyInput = (AutoCompleteEditText) findViewById(R.id.et_verify);
        passwordInput = (AutoCompleteEditText) findViewById(R.id.et_pwd);

        phoneCodeButton = (TextView) findViewById(R.id.tv_phone_code);
        phoneCodeButton.setOnClickListener(this);
        verifyNoButton = (TextView) findViewById(R.id.tv_verify_no);
        verifyNoButton.setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        lawText = (TextView) findViewById(R.id.member_register_tv_law);

        // The register button shares this fragment's onClick with the two code buttons, which
        // tells them apart by view id.
        findViewById(R.id.btn_login).setOnClickListener(this);

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof BackPressActivity) {
            ((BackPressActivity) getActivity()).setCenterTitle("");
        }

        // The "register" argument is passed through to LoginManager with this fragment as its
        // LoginView.
        loginManager = new LoginManager(this, "register");

        String text = getActivity().getResources().getString(R.string.member_register_law);
        SpannableString ss = new SpannableString(text);

        // Same character ranges, 2 to 10 and 11 to 19, as in the email fragment; they must match
        // the string resource text.
        ss.setSpan(agreementSpan, 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(communitySpan, 11, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lawText.setText(ss);
        // A transparent highlight stops a tapped span from leaving a colored background behind.
        lawText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        lawText.setMovementMethod(ClickableSpanMovementMethod.sharedInstance());

        // 延迟获取焦点并弹出键盘
        phoneInput.post(new Runnable() {
            @Override
            public void run() {
                if (phoneInput.requestFocus()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // Each of the three fields calls analyse("") when clicked or focused. Its clear button
        // shows on focus only if the field already has text, and hides when focus leaves.
        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyse("");
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    analyse("");
                    if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                        phoneInput.setClearButtonVisible(true);
                    }
                } else {
                    phoneInput.setClearButtonVisible(false);
                }
            }
        });
        verifyInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyse("");
            }
        });
        verifyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    analyse("");
                    if (!TextUtils.isEmpty(verifyInput.getText().toString())) {
                        verifyInput.setClearButtonVisible(true);
                    }
                } else {
                    verifyInput.setClearButtonVisible(false);
                }
            }
        });
        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyse("");
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    analyse("");
                    if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                        passwordInput.setClearButtonVisible(true);
                    }
                } else {
                    passwordInput.setClearButtonVisible(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every branch calls analyse("") before its own work.
        if (v.getId() == R.id.btn_login) {
            analyse("");
            attemptRegister();
        } else if (v.getId() == R.id.tv_phone_code) {
            analyse("");
            String phone = getInputPhone();
            // The code is requested only if the phone number passes checkPhoneInput. Focus moves
            // to the code field first, ready for the SMS.
            if (LoginManager.checkPhoneInput(phone, phoneInput)) {
                verifyInput.requestFocus();
                loginManager.requestAuthCode(phone);
                showLoadingDialog(R.string.member_message_auth_code_sending, false);
            }
        } else if (v.getId() == R.id.tv_verify_no) {
            analyse("");
            String phone = getInputPhone();
            // The upstream SMS request needs a valid phone number as well; its dialog is closed in
            // onRequestFinished.
            if (LoginManager.checkPhoneInput(phone, phoneInput)) {
                loginManager.requestUpstreamSms(phone);
                showLoadingDialog(R.string.member_message_get_upstream_sms, false);
            }
        }
    }

    private void attemptRegister() {
        // The agreement is checked before the in-flight guard, so an unticked box shows its toast
        // even while a request is pending.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast(R.string.member_register_deal_notice);
            return;
        }
        if (registerRequest != null && !registerRequest.isFinished) {
            return;
        }

        String phone = getInputPhone();
        String authCode = getInputAuthCode();
        String pwd = passwordInput.getText().toString();

        // The && chain stops at the first failing check, so only that field's checkPhoneInput,
        // checkAuthCodeInput or checkPasswordInput result is acted on.
        if (LoginManager.checkPhoneInput(phone, phoneInput) && LoginManager.checkAuthCodeInput(authCode, verifyInput)
                && LoginManager.checkPasswordInput(pwd, passwordInput)) {
            SoftKeyboardHelper.hideKeyboard(getActivity());
            registerRequest = new RegisterRequest();
            registerRequest.setRequestListener(registerCallback);
            // The phone number is sent as the account name, together with the password and the SMS
            // code.
            registerRequest.setPassportWithPic(phone, pwd, authCode, false);
            RequestBlocker.sendRequest(registerRequest);
            super.showLoadingDialog(R.string.member_registering);
        }
    }

    /**
     * The dialog cannot be cancelled from outside. The negative button only closes it; the
     * positive one hands the typed phone number to HBRouter as user_name and finishes the host
     * activity.
     */
    private void showAlreadyRegisteredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setMessage("该手机号已注册，可直接登录")
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Bundle bundle = new Bundle();
                bundle.putString("user_name", getInputPhone());
                HBRouter.open(getActivity(), "", bundle);
                getActivity().finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the manager's pending work and countdown, so no callback reaches a fragment
        // whose views are gone.
        loginManager.cancelAll();
    }

    @Override
    public void onCommonResult(CommonData result) {
        // Success shows the server message and starts the countdown. On failure, data equal to
        // "auth" means the number is already registered and opens the dialog; TextUtils.equals
        // also accepts a null data.
        if (result.success) {
            ToastUtils.showToast(result.message);
            loginManager.startCountDown();
        } else {
            if (TextUtils.equals(result.data, "auth")) {
                // 已注册
                showAlreadyRegisteredDialog();
            } else {
                ToastUtils.showToast(result.message);
            }
        }
    }

    @Override
    @Deprecated
    public void onQuickAccessResult(QuickAccessModel result) {

    }

    @Override
    public void onUpstreamSmsResult(UpstreamSMS result) {
        if (result.success) {
            // A successful result without an SMS does nothing. With one, the composer opens with
            // the number in the smsto: address and the text in the sms_body extra, and then the
            // SMS wait begins.
            if (result.mSms != null) {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.putExtra("sms_body", result.mSms.mContent);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.setData(Uri.parse("smsto:" + result.mSms.mNumber));
                startActivity(sendIntent);
                loginManager.beginSmsWait();
            }
        } else {
            ToastUtils.showToast(result.message);
        }
    }

    @Override
    public void onSmsVerified(UpstreamSMS result) {
        // Reads result.mSms without a null check, so the manager must only call this with an SMS
        // present.
        verifyInput.setText(result.mSms.code);
        verifyNoButton.setVisibility(View.GONE);
    }

    @Override
    public String getInputPhone() {
        // Returns null before onCreateView has bound the field.
        return phoneInput == null ? null : phoneInput.getText().toString();
    }

    @Override
    public String getInputAuthCode() {
        return verifyInput == null ? null : verifyInput.getText().toString();
    }

    @Override
    public void onAuthCodeSent(String message) {
        showLoadingDialog(message);
    }

    @Deprecated
    @Override
    public void onAuthCodeResult(AuthCodeData result) {

    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {
        if (phoneCodeButton != null) {
            phoneCodeButton.setEnabled(false);
            // The button shows the remaining whole seconds; for example, 45300 ms shows "45".
            phoneCodeButton.setText(millisUntilFinished / 1000 + "");
            // Elapsed seconds are counted from a 60-second total. With a configured time of 20, a
            // tick at 40000 ms gives (60000 - 40000) / 1000 = 20 and shows the button, while 40500
            // ms gives 19. The isShown check keeps later ticks from setting it again.
            if ((60 * 1000 - millisUntilFinished) / 1000 == ConfigManager.getInstance().getmUpstreamSmsTime() && !verifyNoButton.isShown()) {
                verifyNoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCountDownFinish() {
        // Re-enables the button so another code can be requested.
        if (phoneCodeButton != null) {
            phoneCodeButton.setEnabled(true);
            phoneCodeButton.setText("");
        }
    }

    @Override
    public void onRequestFinished() {
        // Closes the dialogs opened for the code and upstream SMS requests.
        dismissLoadingDialog();
    }

    /**
     * onComplete closes the registering dialog. On success the activity, the result and the phone
     * field's current text are passed to handleRegisterLogin; otherwise the server message is
     * shown.
     */
    private RequestListener<RegisterData> registerCallback = new RequestListener<RegisterData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(RegisterData result) {
            if (result.success) {
                ToastUtils.showToast("");
                LoginManager.handleRegisterLogin(getActivity(), result, phoneInput.getText().toString());
            } else {
                ToastUtils.showToast(result.message);
            }
        }

        @Override
        public void onError(Exception e) {
            // Errors go to this fragment's own handleException rather than the host activity's.
            RegisterPasswordFragment.this.handleException(e);
        }
    };

    /**
     * Hides the keyboard, then opens the agreement page through HBRouter.
     */
    ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                SoftKeyboardHelper.hideKeyboard(getActivity());
                HBRouter.open(getActivity(), String.format("",
                        "http://m.mall.example/login/agreement.html", getString(R.string.member_deal_with_user)));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colors the span and removes its underline; getActivity must not be null when it is
            // drawn.
            ds.setColor(getActivity().getResources().getColor(R.color.member_text_bule));
            ds.setUnderlineText(false);
        }
    };

    ClickableSpan communitySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                SoftKeyboardHelper.hideKeyboard(getActivity());
                // Same steps as agreementSpan, for the community page.
                HBRouter.open(getActivity(), String.format("",
                        "http://m.mall.example/login/community.html", getString(R.string.member_deal_about_community)));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.member_text_bule));
            ds.setUnderlineText(false);
        }
    };
}
