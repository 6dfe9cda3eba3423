/*
 * Runs the phone registration screen using the same LoginManager flow as login. A verification
 * code is sent, then phone and code are submitted through quickAccessLogin. Registration is
 * blocked until the agreement checkbox is ticked. The agreement text carries a clickable span that
 * opens the protocol page. If the code request fails with data "auth", a non-cancelable dialog can
 * pass the typed phone to the login route and finish this activity. The upstream-SMS callbacks are
 * accepted but do nothing.
 */
package com.calnerex.beidai.login.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.config.ApiUrls;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.login.helper.LoginSupport;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.calnerex.beidai.login.auth.SoftKeyboardHelper;
import com.calnerex.beidai.login.manager.LoginCallback;
import com.calnerex.beidai.login.manager.LoginManager;
import com.calnerex.beidai.login.model.AuthCodeData;
import com.calnerex.beidai.login.model.QuickAccessModel;
import com.calnerex.beidai.login.model.UpstreamSMS;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import com.valsaro.minebex.views.ClickableSpanMovementMethod;

import de.greenrobot.event.EventBus;

/**
 * 注册页面
 */
@PageTrack(value = "注册")
public class RegisterFragment extends BaseFragment implements View.OnClickListener, LoginCallback {
    private HBTopbar topBar;
    private TextView phoneCodeView;
    private TextView protocolView;
    private AutoCompleteEditText phoneEdit;
    private AutoCompleteEditText verifyEdit;
    private CheckBox agreeCheckBox;
    private Button registerButton;

    /**
     * Created in onActivityCreated with this fragment as its callback. onResume uses it without a
     * null check, so it must exist by then.
     */
    private LoginManager loginManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.beidai_register_wechat_layout, container, false);

        initViews();

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Done after the views exist, so the manager is in place before onViewStateRestored copies
        // saved state into it.
        initLoginManager();
    }

    private void initViews() {
        topBar = (HBTopbar) findViewById(R.id.top_bar);
        topBar.setOnClickListener(new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View v) {
                // Only the left button is handled, and only when the host is a BackPressActivity;
                // other hosts ignore the tap.
                if (v.getId() == HBTopbar.ID_LEFT) {
                    if (getActivity() instanceof BackPressActivity) {
                        ((BackPressActivity) getActivity()).onBackPressed();
                    }
                }
            }
        });

        phoneCodeView = (TextView) findViewById(R.id.tv_phone_code);
        phoneCodeView.setOnClickListener(this);
        protocolView = (TextView) findViewById(R.id.tv_protocol);

        phoneEdit = (AutoCompleteEditText) findViewById(R.id.et_phone);
        verifyEdit = (AutoCompleteEditText) findViewById(R.id.et_verify);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        // The register button reuses the btn_login id, which is what onClick matches on.
        registerButton = (Button) findViewById(R.id.btn_login);
        registerButton.setOnClickListener(this);

        registerButton.setText("立即注册");

        SpannableString spannableString = new SpannableString(getActivity().getResources().getString(R.string.beidai_agree_protocol));
        // Only characters 2 to 11 of the agreement string are clickable, since the end index 12 is
        // exclusive. Changing that string resource means changing these bounds too.
        spannableString.setSpan(protocolSpan, 2, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolView.setText(spannableString);
        // The transparent highlight hides the tap highlight over the span. The movement method is
        // what delivers taps to the ClickableSpan.
        protocolView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocolView.setMovementMethod(ClickableSpanMovementMethod.sharedInstance());

        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("手机号注册_输手机号_点击");
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field is focused and not empty.
                if (hasFocus) {
                    analyse("手机号注册_输手机号_点击");
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        phoneEdit.setClearButtonVisible(true);
                    }
                } else {
                    phoneEdit.setClearButtonVisible(false);
                }
            }
        });

        verifyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("手机号注册_输验证码_点击");
            }
        });
        verifyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same clear-button rule as the phone field.
                if (hasFocus) {
                    analyse("手机号注册_输验证码_点击");
                    if (!TextUtils.isEmpty(verifyEdit.getText().toString())) {
                        verifyEdit.setClearButtonVisible(true);
                    }
                } else {
                    verifyEdit.setClearButtonVisible(false);
                }
            }
        });
    }

    private void initLoginManager() {
        // Any previous manager has its requests cancelled before it is replaced. Registration is
        // skipped if already registered, because EventBus throws on a duplicate.
        if (loginManager != null) {
            loginManager.cancelAllRequests();
        }
        loginManager = new LoginManager(this, "quick_access");

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_phone_code) {
            analyse("手机号注册_获验证码_点击");
            String phone = phoneEdit.getText().toString();
            if (LoginManager.validatePhone(phone, phoneEdit)) {
                // Focus moves to the code field only after the phone passes validation.
                verifyEdit.requestFocus();
                loginManager.requestAuthCode(phone);
                showLoadingDialog(R.string.account_member_message_auth_code_sending, false);
            }
        } else if (v.getId() == R.id.btn_login) {
            analyse("手机号注册_立即注册_点击");
            String phone = phoneEdit.getText().toString();
            String authCode = verifyEdit.getText().toString();
            // The agreement check comes first. If it is unticked, only a toast shows and neither
            // field is validated.
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.showToast(R.string.account_member_register_deal_notice);
            } else if (LoginManager.validatePhone(phone, phoneEdit) &&
                    LoginManager.validateAuthCode(authCode, verifyEdit)) {
                // The keyboard is hidden before the login request and the loading dialog.
                SoftKeyboardHelper.hideKeyboard(getActivity());
                loginManager.quickAccessLogin(phone, authCode);
                showLoadingDialog(R.string.account_member_loginning, false);
            }
        }
    }

    /**
     * Created together with the fragment. getActivity() is called only inside the callbacks, never
     * at construction.
     */
    ClickableSpan protocolSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                // Hides the keyboard first, then opens the protocol URL through the in-app webview
                // route with a fixed title.
                SoftKeyboardHelper.hideKeyboard(getActivity());
                HBRouter.open(getActivity(), String.format("beidai://bbd/base/webview?url=%s&title=%s",  ApiUrls.getProtocolUrl(), "贝贷使用协议"));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colours the span text and removes the default link underline.
            ds.setColor(getActivity().getResources().getColor(R.color.beidai_protocol_color));
            ds.setUnderlineText(false);
        }
    };

    public void onEventMainThread(LoginSupport loginSupport) {
        dismissLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the register screen as current with fragmentTag 1; LoginFragment uses 0.
        loginManager.ensureRequestFinished();

        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).fragmentTag = 1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // This null check covers destruction before onActivityCreated has created the manager.
        if (loginManager != null) {
            loginManager.cancelAllRequests();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so onViewStateRestored can copy it into the fresh manager. It runs after
        // onActivityCreated, so both instances exist when copyFrom is called.
        outState.putParcelable("login_manager", loginManager);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            LoginManager loginManager = savedInstanceState.getParcelable("login_manager");
            if (loginManager != null && this.loginManager != null) {
                this.loginManager.copyFrom(loginManager);
            }
        }
    }

    @Override
    public void onCommonDataResult(CommonData result) {
        if (result.success) {
            ToastUtils.showToast(result.message);
            loginManager.startCountdown();
        } else {
            // A failure whose data equals "auth" opens the already-registered dialog; other
            // failures just show a toast. TextUtils.equals also tolerates null data.
            if (TextUtils.equals(result.data, "auth")) {
                showAlreadyRegisteredDialog();
            } else {
                ToastUtils.showToast(result.message);
            }
        }
    }

    @Override
    public void onQuickAccessResult(QuickAccessModel result) {
        if (result.success) {
            ToastUtils.showToast(R.string.account_member_login_success_login);

            // Ends the same way as LoginFragment, with the phone read from the field at result
            // time.
            LoginManager.handleQuickAccessResult(getActivity(), result, phoneEdit.getText().toString());
        } else {
            ToastUtils.showToast(result.message);
        }
    }

    /**
     * This screen has no upstream-SMS view, so both upstream callbacks are empty.
     */
    @Override
    public void onUpstreamSmsResult(UpstreamSMS result) {
    }

    @Override
    public void onUpstreamSmsSuccess(UpstreamSMS result) {
    }

    @Override
    public String getPhone() {
        return phoneEdit == null ? null : phoneEdit.getText().toString();
    }

    @Override
    public String getAuthCode() {
        return verifyEdit == null ? null : verifyEdit.getText().toString();
    }

    @Override
    public void onCountdownFinish() {
        if (phoneCodeView != null) {
            phoneCodeView.setEnabled(true);
            phoneCodeView.setText("重新获取");
        }
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        // Unlike LoginFragment, a tick only updates the label. For example, 30000 ms left reads
        // 30S后重发.
        if (phoneCodeView != null) {
            phoneCodeView.setEnabled(false);
            phoneCodeView.setText(millisUntilFinished / 1000 + "S后重发");
        }
    }

    @Override
    public void onAuthCodeResult(BaseModel<AuthCodeData> result) {
        if (result.success) {
            LoginManager.handleAuthCodeResult(getActivity(), result);
        } else {
            ToastUtils.showToast(result.message);
        }
    }

    @Override
    public void onAuthCodeSent(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void onRequestComplete() {
        dismissLoadingDialog();
    }

    private void showAlreadyRegisteredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the user has to pick one of the two buttons.
        builder.setCancelable(false)
                .setMessage("该手机号已注册，可直接登录")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        // Passes the typed phone under user_name, the argument key LoginFragment
                        // reads to prefill its phone field. The current activity is then finished.
                        bundle.putString("user_name", getPhone());
                        HBRouter.open(getActivity(), "minebex://bb/user/login", bundle);
                        getActivity().finish();
                    }
                });
        builder.create().show();
    }
}
