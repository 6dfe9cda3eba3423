/*
 * Password-login screen with an account field (phone or email) and a password field; input is
 * checked locally before a LoginRequest is sent through RequestBlocker. bindListeners, run from
 * onActivityCreated, prefills the account, sets the first focus and the keyboard, and wires click,
 * focus and IME handlers, most of which also report analytics labels. loginCallback passes a
 * successful result to LoginManager, turns a "risk" reply into a dialog that offers a password
 * reset, and otherwise toasts the server message. While attached, the fragment is registered on
 * the default EventBus so that a LoginEvent can dismiss the loading dialog.
 */
package com.valsaro.minebex.member.login.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.activity.PasswordActivity;
import com.valsaro.minebex.member.login.misc.LoginEvent;
import com.valsaro.minebex.member.login.manager.LoginManager;
import com.valsaro.minebex.member.login.request.LoginRequest;
import com.valsaro.minebex.member.login.views.AccountHistoryEditText;
import com.valsaro.minebex.member.util.SoftKeyboardHelper;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;

import de.greenrobot.event.EventBus;

@PageTrack("登录贝贝")
public class LoginPasswordFragment extends BaseFragment {

    private AccountHistoryEditText accountEditText;
    private AutoCompleteEditText passwordEditText;
    private Button loginButton;
    private TextView forgetPasswordView;
    /**
     * The current request. It is replaced on every submit, with the previous one finished first if
     * still running, and it is finished and cleared in onDestroy.
     */
    private LoginRequest loginRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set here in onCreateView and only when the host is a BackPressActivity.
        if (getActivity() instanceof BackPressActivity) {
            ((BackPressActivity) getActivity()).setCenterTitle("密码登录");
        }
        mFragmentView = inflater.inflate(R.layout.member_fragment_login, container, false);
        accountEditText = (AccountHistoryEditText) mFragmentView.findViewById(R.id.et_phone);
        passwordEditText = (AutoCompleteEditText) mFragmentView.findViewById(R.id.et_pwd);
        loginButton = (Button) mFragmentView.findViewById(R.id.btn_login);
        forgetPasswordView = (TextView) mFragmentView.findViewById(R.id.tv_forget);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void bindListeners() {
        // The account is prefilled from two sources: first the saved "user_name" preference, then
        // the launching Intent's "user_name" extra. The extra wins when both exist because it is
        // written last.
        String username = PrefUtils.getString(mApp, "user_name");
        if (!TextUtils.isEmpty(username)) {
            accountEditText.setText(username);
        }

        String userName = getActivity().getIntent().getStringExtra("user_name");
        if (!TextUtils.isEmpty(userName)) {
            accountEditText.setText(userName);
        }
        // Posted so it runs after the prefill is applied. With an account already present, focus
        // jumps to the password field; otherwise the cursor goes to the end of the account text
        // (position 0 when empty). The keyboard is toggled in both cases.
        accountEditText.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(accountEditText.getText().toString())) {
                    passwordEditText.requestFocus();
                } else {
                    accountEditText.setSelection(accountEditText.getText().length());
                    accountEditText.requestFocus();
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        // The click submits first and then logs the analytics label, whether or not validation
        // passed.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
                analyse("密码登录_立即登录_点击");
            }
        });

        accountEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("密码登陆_输入账号_点击");
            }
        });
        // The clear button is shown only while the field is focused and non-empty, and losing
        // focus always hides it; the password field below follows the same rule.
        accountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    analyse("密码登陆_输入账号_点击");
                    if (!TextUtils.isEmpty(accountEditText.getText().toString())) {
                        accountEditText.setClearButtonVisible(true);
                    }
                } else {
                    accountEditText.setClearButtonVisible(false);
                }
            }
        });

        // Only IME_ACTION_DONE submits and consumes the action; other actions return false so the
        // default handling runs.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    submitLogin();
                    return true;
                }
                return false;
            }
        });
        passwordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("密码登陆_输入密码_点击");
            }
        });
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    analyse("密码登陆_输入密码_点击");
                    if (!TextUtils.isEmpty(passwordEditText.getText().toString())) {
                        passwordEditText.setClearButtonVisible(true);
                    }
                } else {
                    passwordEditText.setClearButtonVisible(false);
                }
            }
        });

        // Passes the current account text to the host's forget-password screen; the host must be a
        // PasswordActivity.
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyse("密码登陆_忘记密码_点击");
                ((PasswordActivity) getActivity()).showForgetPassword(accountEditText.getText().toString());

            }
        });
    }

    private RequestListener loginCallback = new RequestListener<CommonData>() {
        @Override
        public void onSuccess(CommonData data) {
            if (data.success) {
                ToastUtils.show(R.string.member_login_success_login);
                // The account text is read at response time, not at submit time, so that value is
                // what LoginManager receives.
                LoginManager.handleCommonLogin(getActivity(), data, accountEditText.getText().toString());
            } else {
                // risk为登录风险预警类型
                if (TextUtils.equals("risk", data.data)) {
                    showRiskDialog(data.message);
                } else {
                    ToastUtils.show(data.message);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // The null check skips exception handling once the fragment has lost its activity.
            if (getActivity() != null) {
                ((BackPressActivity) getActivity()).handleException(e);
            }
        }

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }
    };

    /**
     * Checks run in order: empty account, account that is neither email nor phone, empty password,
     * password containing a space. The first failure shakes its field and shows a toast, and only
     * input that passes all four reaches the request. For example, the account "abc" fails the
     * second check with the username-or-password message even if the password is empty.
     */
    private void submitLogin() {
        String username = accountEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        Animation shakeAnim;
        if (username.length() == 0) {// 帐号为空
            shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            accountEditText.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_login_error_empty_username);
        } else if (!UserUtils.isValidEmail(username) && !UserUtils.isValidPhone(username)) {// 既非正确邮箱，也非正确手机号
            shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            accountEditText.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_login_error_username_or_pwd);
        } else if (password.length() == 0) {// 密码为空
            shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            passwordEditText.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_login_error_empty_pwd);
        } else if (password.contains(" ")) {//含有空格的都是错的呀
            shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            passwordEditText.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_login_error_username_or_pwd);
        } else {
            // The loading dialog shown here is dismissed by loginCallback.onComplete or by a
            // posted LoginEvent.
            showLoadingDialog(R.string.member_loginning, false);

            SoftKeyboardHelper.hideKeyboard(getActivity());
            // Any unfinished earlier request is finished, so a quick second submit does not leave
            // two logins running on the same callback.
            if (loginRequest != null && !loginRequest.isFinished) {
                loginRequest.finish();
            }
            loginRequest = new LoginRequest();
            loginRequest.setRequestListener(loginCallback);
            loginRequest.setPassport(username, password);
            RequestBlocker.sendRequest(loginRequest);
        }
    }

    /**
     * msg is the server message. The positive button reopens forget-password with the current
     * account text, and the negative button only dismisses.
     */
    public void showRiskDialog(String msg) {
        HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(getActivity());
        builder
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("重设密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((PasswordActivity) getActivity()).showForgetPassword(accountEditText.getText().toString());
                    }
                });

        builder.create().show();
    }

    @Override
    public void onDetach() {
        // Pairs with the register in onAttach, so the fragment stops receiving events once
        // detached.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // greenrobot EventBus throws if the same subscriber is registered twice, hence the
        // isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request is finished whatever its state and then dropped, so a later submit starts
        // from null.
        if (loginRequest != null) {
            loginRequest.finish();
            loginRequest = null;
        }
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread, so the dialog can be
     * dismissed safely from any poster's thread.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        this.dismissLoadingDialog();
    }
}
