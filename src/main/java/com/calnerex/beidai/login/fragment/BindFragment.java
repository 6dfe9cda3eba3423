/*
 * Screen that binds a phone number with an SMS code. It works in one of two modes, fixed by the
 * "token" argument: with no token it sends a TelBindRequest, and with a token it performs a
 * quick-access login through LoginManager. Tapping the code button validates the phone number and
 * asks LoginManager for a code. LoginManager answers through the LoginCallback methods here, which
 * drive the countdown label and toasts. The bind button validates both fields, hides the keyboard
 * and shows a loading dialog, which request completion or a LoginSupport bus event dismisses.
 * bindSucceeded tells onDestroy whether to reset OcrManager.
 */
package com.calnerex.beidai.login.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.login.auth.SoftKeyboardHelper;
import com.calnerex.beidai.login.helper.LoginSupport;
import com.calnerex.beidai.login.manager.LoginCallback;
import com.calnerex.beidai.login.manager.LoginManager;
import com.calnerex.beidai.login.model.AuthCodeData;
import com.calnerex.beidai.login.model.QuickAccessModel;
import com.calnerex.beidai.login.model.UpstreamSMS;
import com.calnerex.beidai.login.request.TelBindRequest;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.ocr.OcrManager;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import de.greenrobot.event.EventBus;

/**
 * 绑定手机号界面Fragment
 */
@PageTrack(value = "绑定")
public class BindFragment extends BaseFragment implements View.OnClickListener, LoginCallback {

    private TextView phoneCodeView;

    private AutoCompleteEditText phoneInput;

    private AutoCompleteEditText codeInput;

    private Button loginButton;

    private String token;
    private LoginManager loginManager;
    private TelBindRequest bindRequest;
    /**
     * Set only when the bind request succeeds; onDestroy reads it to decide whether OCR state is
     * reset.
     */
    private boolean bindSucceeded;

    private RequestListener<CommonModel> bindListener = new RequestListener<CommonModel>() {
        @Override
        public void onComplete() {
            // Runs whether the bind succeeded or failed, so the "正在绑定" dialog always closes.
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonModel commonModel) {
            if (commonModel.success) {
                bindSucceeded = true;
                // The fragment may already be detached when the response arrives, leaving no
                // activity to finish.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                ToastUtils.showToast(commonModel.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments to be set; a missing or empty token selects plain bind mode for the
        // whole lifetime.
        token = bundle.getString("token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.beidai_fragment_bind, container, false);
        initViews();
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoginManager();
    }

    private void initViews() {
        phoneCodeView = (TextView) findViewById(R.id.tv_phone_code);
        phoneCodeView.setOnClickListener(this);
        phoneInput = (AutoCompleteEditText) findViewById(R.id.et_phone);
        codeInput = (AutoCompleteEditText) findViewById(R.id.et_verify);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        loginButton.setText("立即绑定");

        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("手机号绑定_输手机号_点击");
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    analyse("手机号绑定_输手机号_点击");
                    // The clear button shows only while the field is focused and holds text, and
                    // hides on focus loss.
                    if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                        phoneInput.setClearButtonVisible(true);
                    }
                } else {
                    phoneInput.setClearButtonVisible(false);
                }
            }
        });

        codeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("手机号绑定_输验证码_点击");
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    analyse("手机号绑定_输验证码_点击");
                    if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                        codeInput.setClearButtonVisible(true);
                    }
                } else {
                    codeInput.setClearButtonVisible(false);
                }
            }
        });
    }


    private void initLoginManager() {
        // 创建 LoginManager 管理登陆操作
        if (loginManager != null) {
            // Cancels any previous manager's requests before replacing it, so stale callbacks do
            // not reach this fragment.
            loginManager.cancelAllRequests();
        }
        // The mode string follows the token: "bind_phone" for plain binding, "quick_access" when a
        // token was passed.
        if (TextUtils.isEmpty(token)) {
            loginManager = new LoginManager(this, "bind_phone");
        } else {
            loginManager = new LoginManager(this, "quick_access");
        }
        // Guards against registering the same subscriber twice, which EventBus does not allow.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showAlreadyRegisteredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setMessage("该手机号已注册，可直接登录")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                // Passes the typed phone as user_name to the login screen, then closes this one.
                bundle.putString("user_name", getPhone());
                HBRouter.open(getActivity(), "minebex://bb/user/login", bundle);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        builder.create().show();
    }

    private void bindPhone(String phone, String code) {
        // Allows only one bind request in flight; taps while it is pending send nothing new.
        if (bindRequest == null || bindRequest.isFinish()) {
            bindRequest = new TelBindRequest();
            bindRequest.setParams(phone, code);
            bindRequest.setRequestListener(bindListener);
            addRequestToQueue(bindRequest);
        }
    }

    @Override
    public void onClick(View v) {
        boolean checkSuccess;
        if (v.getId() == R.id.tv_phone_code) {
            analyse("手机号绑定_获验证码_点击");

            String phone = phoneInput.getText().toString();
            checkSuccess = LoginManager.validatePhone(phone, phoneInput);
            if (checkSuccess) {  // 检测手机号码
                // Focus moves to the code field before the request, so the user can type the code
                // as soon as it arrives.
                codeInput.requestFocus();  // 将焦点放在验证码输入框
                loginManager.requestAuthCode(phone);  // 发送验证码请求
                showLoadingDialog(R.string.account_member_message_auth_code_sending, false);
            }
        } else if (v.getId() == R.id.btn_login) { // 立即绑定
            analyse("手机号绑定_立即绑定_点击");

            String phone = phoneInput.getText().toString();
            String authCode = codeInput.getText().toString();
            // 先检测手机号码和验证码
            checkSuccess = LoginManager.validatePhone(phone, phoneInput) && LoginManager.validateAuthCode(authCode, codeInput);
            if (checkSuccess) {
                SoftKeyboardHelper.hideKeyboard(getActivity());
                if (TextUtils.isEmpty(token)) {  // 绑定手机号
                    bindPhone(phone, authCode);
                } else {  // 快速接入登录
                    loginManager.quickAccessLogin(phone, authCode, token);
                }
                // Shown in both modes; bindListener.onComplete, onRequestComplete or a
                // LoginSupport event dismisses it.
                showLoadingDialog("正在绑定", false);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread for every posted LoginSupport event, and any such
     * event closes the loading dialog.
     */
    public void onEventMainThread(LoginSupport loginSupport) {
        dismissLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loginManager already exists here because onActivityCreated runs before onResume.
        loginManager.ensureRequestFinished();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loginManager != null) {
            loginManager.cancelAllRequests();
        }
        // Only in plain bind mode, and only when binding did not succeed, is the OCR state reset.
        if (TextUtils.isEmpty(token) && !bindSucceeded) {
            OcrManager.reset();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the Parcelable LoginManager so onViewStateRestored can carry its state into the
        // recreated fragment.
        outState.putParcelable("login_manager", loginManager);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            LoginManager manager = savedInstanceState.getParcelable("login_manager");
            // The manager built in onActivityCreated, which runs before this, already holds this
            // fragment as its callback, so it is kept and only copies state from the restored one.
            if (manager != null && loginManager != null) {
                loginManager.copyFrom(manager);
            }
        }
    }

    @Override
    public void onCommonDataResult(CommonData commonData) {
        // A successful code request starts the countdown, which then drives onCountdownTick and
        // onCountdownFinish.
        if (commonData.success) {  // 成功，执行倒计时
            ToastUtils.showToast(commonData.message);
            loginManager.startCountdown();
        } else {
            // A data value of "auth" marks the number as already registered, so the dialog offers
            // the login screen instead of a toast.
            if (TextUtils.equals(commonData.data, "auth")) {
                showAlreadyRegisteredDialog();
            } else {
                ToastUtils.showToast(commonData.message);
            }
        }
    }

    @Override
    public void onQuickAccessResult(QuickAccessModel quickAccessModel) {
        if (quickAccessModel.success) {
            ToastUtils.showToast(R.string.account_member_login_success_login);
            // Hands over the phone number as typed, not one returned by the server.
            LoginManager.handleQuickAccessResult(getActivity(), quickAccessModel, phoneInput.getText().toString());
        } else {
            ToastUtils.showToast(quickAccessModel.message);
        }
    }

    @Override
    public void onUpstreamSmsResult(UpstreamSMS upstreamSMS) {

    }

    @Override
    public void onUpstreamSmsSuccess(UpstreamSMS upstreamSMS) {
        if (codeInput != null) {
            // Fills the code field with the code carried in the upstream SMS result.
            codeInput.setText(upstreamSMS.mSms.code);
        }
    }

    @Override
    public String getPhone() {
        // Returns null before onCreateView has created the views.
        return phoneInput == null ? null : phoneInput.getText().toString();
    }

    @Override
    public String getAuthCode() {
        return codeInput == null ? null : codeInput.getText().toString();
    }

    @Override
    public void onCountdownFinish() {
        if (phoneCodeView != null) {
            phoneCodeView.setEnabled(true);
            // At the end of the countdown the button is usable again and invites a resend.
            phoneCodeView.setText("重新获取");
        }
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        if (phoneCodeView != null) {
            phoneCodeView.setEnabled(false);
            // Integer division truncates, e.g. 59500 ms shows "59S后重发".
            phoneCodeView.setText(millisUntilFinished / 1000L + "S后重发");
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
        // Replaces the loading text with the message passed in by LoginManager.
        showLoadingDialog(message);
    }

    @Override
    public void onRequestComplete() {
        dismissLoadingDialog();
    }
}
