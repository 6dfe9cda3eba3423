/*
 * Drives phone-number registration: the user enters a phone number, asks for an SMS code (or, if
 * none arrives, sends an SMS to the server), then submits phone and code once the agreement box is
 * ticked. Button clicks are checked and handed to a LoginManager, which reports back through the
 * LoginView callbacks below. Each request shows a loading dialog, which is closed by
 * onRequestFinished or by a LoginEvent from EventBus. The manager is only created in
 * onActivityCreated, so onResume and onDestroy depend on that step having run first.
 */
package com.valsaro.minebex.member.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.misc.LoginEvent;
import com.valsaro.minebex.member.login.manager.LoginManager;
import com.valsaro.minebex.member.login.manager.LoginView;
import com.valsaro.minebex.member.login.model.AuthCodeData;
import com.valsaro.minebex.member.login.model.QuickAccessModel;
import com.valsaro.minebex.member.login.model.UpstreamSMS;
import com.valsaro.minebex.member.util.SoftKeyboardHelper;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import com.valsaro.minebex.views.ClickableSpanMovementMethod;
import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

@PageTrack(value = "注册页面")
public class RegisterPhoneFragment extends BaseFragment implements View.OnClickListener, LoginView {
    /**
     * Tapping this starts the code request; during the resend countdown it is disabled and shows
     * the seconds left.
     */
    private TextView tvPhoneCode;//获取验证码
    /**
     * The layout's initial visibility is not set here; onCountDownTick makes it visible once
     * enough of the countdown has passed, and onSmsVerified hides it again.
     */
    private TextView tvVerifyNo;//收不到验证码
    private TextView tvLaw;//用户协议
    private AutoCompleteEditText etPhone, etVerify;
    private CheckBox cbAgree;

    private View scrollView;

    private LoginManager loginManager;

    /**
     * Opens the user agreement in the in-app web view through a router URL, after hiding the
     * keyboard so the page is not covered.
     */
    ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                SoftKeyboardHelper.hideKeyboard(getActivity());
                HBRouter.open(getActivity(), String.format("minebex://bb/base/webview?url=%s&title=%s",
                        "http://m.shop.example/login/agreement.html", getString(R.string.member_deal_with_user)));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Both spans draw in the same colour with no underline, so the links blend into the
            // sentence while staying tappable.
            ds.setColor(getActivity().getResources().getColor(R.color.member_text_bule));
            ds.setUnderlineText(false);
        }
    };

    ClickableSpan communitySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                SoftKeyboardHelper.hideKeyboard(getActivity());
                HBRouter.open(getActivity(), String.format("minebex://bb/base/webview?url=%s&title=%s",
                        "http://m.shop.example/login/community.html", getString(R.string.member_deal_about_community)));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.member_text_bule));
            ds.setUnderlineText(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mFragmentView must be assigned before findViewById, which looks views up inside it.
        mFragmentView = inflater.inflate(R.layout.member_fragment_register, container, false);
        scrollView = findViewById(R.id.scrollview);
        tvPhoneCode = (TextView) findViewById(R.id.tv_phone_code);
        tvPhoneCode.setOnClickListener(this);
        tvVerifyNo = (TextView) findViewById(R.id.tv_verify_no);
        tvVerifyNo.setOnClickListener(this);
        tvLaw = (TextView) findViewById(R.id.member_register_tv_law);
        etPhone = (AutoCompleteEditText) findViewById(R.id.et_phone);
        etVerify = (AutoCompleteEditText) findViewById(R.id.et_verify);
        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        findViewById(R.id.btn_login).setOnClickListener(this);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BackPressActivity) {
            ((BackPressActivity) getActivity()).setCenterTitle("手机号注册");
        }
        // The "quick_access" mode makes this manager's submit path request a quick-access result;
        // its callbacks come back to this fragment as the LoginView.
        loginManager = new LoginManager(this, "quick_access");

        String text = getActivity().getResources().getString(R.string.member_register_law);
        SpannableString ss = new SpannableString(text);
        // The offsets are fixed character ranges (2 to 10 and 11 to 19) in the string resource, so
        // changing or translating that text means moving these indices too.
        ss.setSpan(agreementSpan, 2, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(communitySpan, 11, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLaw.setText(ss);
        // A transparent highlight stops the whole text from flashing a selection colour when a
        // link is tapped.
        tvLaw.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tvLaw.setMovementMethod(ClickableSpanMovementMethod.sharedInstance());

        // Posting waits until the field is laid out and attached, so the focus request and forced
        // keyboard take effect.
        etPhone.post(new Runnable() {
            @Override
            public void run() {
                if (etPhone.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        });

        etPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("手机号注册_输手机号_点击");
            }
        });
        // The click listener alone does not fire on the first tap that gives focus, so the same
        // analytics event is also sent on focus gain. The clear button is shown only while the
        // field has focus and text.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    analyse("手机号注册_输手机号_点击");
                    if (!TextUtils.isEmpty(etPhone.getText().toString())) {
                        etPhone.setClearButtonVisible(true);
                    }
                } else {
                    etPhone.setClearButtonVisible(false);
                }
            }
        });


        etVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("手机号注册_输验证码_点击");
            }
        });
        etVerify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    analyse("手机号注册_输验证码_点击");
                    if (!TextUtils.isEmpty(etVerify.getText().toString())) {
                        etVerify.setClearButtonVisible(true);
                    }
                } else {
                    etVerify.setClearButtonVisible(false);
                }
            }
        });

    }

    private void showAlreadyRegisteredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setMessage("该手机号已注册，可直接登录")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_name", getInputPhone());
                        HBRouter.open(getActivity(), "minebex://bb/user/login", bundle);
                        getActivity().finish();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the user comes back from the SMS app started in onUpstreamSmsResult, this asks the
        // server whether the upstream SMS has arrived.
        if (loginManager.isSmsWaiting())
            loginManager.checkUpstreamSms();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The guard stops a second attach from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests and the countdown so no callback reaches views that have been
        // destroyed.
        loginManager.cancelAll();
    }

    /**
     * Any login event just closes the loading dialog, for example when the login finished through
     * another path.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_phone_code) {
            analyse("手机号注册_获验证码_点击");
            String phone = etPhone.getText().toString();
            // On an invalid number checkPhoneInput returns false and no request is sent; focus
            // moves to the code field so the user can type as soon as the SMS arrives.
            if (LoginManager.checkPhoneInput(phone, etPhone)) {
                etVerify.requestFocus();
                loginManager.requestAuthCode(phone);
                showLoadingDialog(R.string.member_message_auth_code_sending, false);
            }
        } else if (v.getId() == R.id.tv_verify_no) {
            analyse("手机号注册_没收验证码_点击");
            String phone = etPhone.getText().toString();
            if (LoginManager.checkPhoneInput(phone, etPhone)) {
                loginManager.requestUpstreamSms(phone);
                showLoadingDialog(R.string.member_message_get_upstream_sms, false);
            }
        } else if (v.getId() == R.id.btn_login) {
            analyse("手机号注册_立即注册_点击");
            String phone = etPhone.getText().toString();
            String verify = etVerify.getText().toString();
            // The agreement check comes first: with the box unticked, only a toast is shown and
            // neither input is validated.
            if (!cbAgree.isChecked())
                ToastUtils.showToast(R.string.member_register_deal_notice);
            else if (LoginManager.checkPhoneInput(phone, etPhone) && LoginManager.checkAuthCodeInput(verify, etVerify)) {
                SoftKeyboardHelper.hideKeyboard(getActivity());
                loginManager.requestQuickAccess(phone, verify);
                showLoadingDialog(R.string.member_loginning, false);
            }
        }
    }

    @Override
    public void onCommonResult(CommonData data) {
        // On success the resend countdown starts, which drives onCountDownTick and
        // onCountDownFinish.
        if (data.success) {
            ToastUtils.showToast(data.message);
            loginManager.startCountDown();
        } else {
            // A failed request whose data is the marker "auth" means the number already has an
            // account, so a dialog offers to go to login with the number filled in instead of
            // showing a toast.
            if (TextUtils.equals(data.data, "auth")) {//该手机号已注册
                showAlreadyRegisteredDialog();
            } else {
                ToastUtils.showToast(data.message);
            }
        }
    }

    @Override
    public void onQuickAccessResult(QuickAccessModel data) {
        if (data.success) {
            ToastUtils.showToast(R.string.member_login_success_login);
            // The phone number is read again from the field rather than taken from the response.
            LoginManager.handleQuickAccessLogin(getActivity(), data, etPhone.getText().toString());
        } else
            ToastUtils.showToast(data.message);
    }

    @Override
    public void onUpstreamSmsResult(UpstreamSMS data) {
        if (data.success) {
            // A success without an SMS body does nothing, so the user gets no feedback in that
            // case.
            if (data.mSms != null) {
                // Opens the SMS composer with the server's number and message already filled in;
                // beginSmsWait then marks that onResume should check for the upstream SMS.
                Intent sms = new Intent(Intent.ACTION_SENDTO);
                sms.putExtra("sms_body", data.mSms.mContent);
                sms.setType("vnd.android-dir/mms-sms");
                sms.setData(Uri.parse("smsto:" + data.mSms.mNumber));
                startActivity(sms);
                loginManager.beginSmsWait();
            }
        } else
            ToastUtils.showToast(data.message);
    }

    @Override
    public void onSmsVerified(UpstreamSMS sms) {
        // Fills in the code the server matched, so the user can go straight to submitting, and
        // hides the "no code" entry since it is no longer needed.
        etVerify.setText(sms.mSms.code);
        tvVerifyNo.setVisibility(View.GONE);
    }

    @Override
    public String getInputPhone() {
        // Returns null before onCreateView has run, since the field is not yet bound.
        return etPhone == null ? null : etPhone.getText().toString();
    }

    @Override
    public String getInputAuthCode() {
        return etVerify == null ? null : etVerify.getText().toString();
    }

    @Override
    public void onCountDownFinish() {
        if (tvPhoneCode != null) {
            tvPhoneCode.setEnabled(true);
            // The button is enabled again with resend text once the countdown ends.
            tvPhoneCode.setText("重新获取");
        }
    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {
        if (tvPhoneCode != null) {
            tvPhoneCode.setEnabled(false);
            // toSeconds truncates, so 45900 ms left shows as "45S后重发".
            tvPhoneCode.setText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + "S后重发");

            // show the "no code received" entry once the configured wait has passed in the 60s countdown
            if (TimeUnit.MILLISECONDS.toSeconds(60000L - millisUntilFinished) == ConfigManager.getInstance().getmUpstreamSmsTime()) {
                if (!tvVerifyNo.isShown())
                    tvVerifyNo.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @Deprecated
    public void onAuthCodeResult(AuthCodeData data) {

    }

    @Override
    public void onAuthCodeSent(String message) {
        // Swaps the dialog text to the server's message while the request is still running.
        showLoadingDialog(message);
    }

    @Override
    public void onRequestFinished() {
        dismissLoadingDialog();
    }
}
