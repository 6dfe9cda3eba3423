/*
 * Runs the phone-and-code login screen, which can also switch to an auth-login panel or start
 * WeChat authorization. Views are bound in onCreateView; listeners, the saved account, the
 * animators and a LoginManager are set up in onActivityCreated. Clicks hand requests to that
 * manager, and it reports back through the LoginCallback methods here. Those callbacks drive the
 * loading dialog, the resend countdown label and the upstream-SMS hint. While the soft keyboard is
 * open, a keyboard watcher slides the input panel up over the logo; it listens only between
 * onResume and onPause. EventBus share events and saved instance state are passed to the same
 * manager.
 */
package com.calnerex.beidai.login.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.minebex.common.share.event.ShareEvent;
import com.minebex.common.share.helper.WeChatShareHelper;
import com.calnerex.beidai.R;
import com.calnerex.beidai.config.ApiUrls;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.login.helper.LoginSupport;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.calnerex.beidai.login.auth.LoginAccountHelper;
import com.calnerex.beidai.login.auth.SoftKeyboardHelper;
import com.calnerex.beidai.login.manager.AuthLoginHelper;
import com.calnerex.beidai.login.manager.LoginCallback;
import com.calnerex.beidai.login.manager.LoginManager;
import com.calnerex.beidai.login.model.AuthCodeData;
import com.calnerex.beidai.login.model.QuickAccessModel;
import com.calnerex.beidai.login.model.UpstreamSMS;
import com.calnerex.beidai.login.views.AccountHistoryEditText;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 登录页面
 */
@PageTrack(value = "登录")
public class LoginFragment extends BaseFragment implements View.OnClickListener, LoginCallback {
    private View logoView;
    private View inputPanel;
    private View logoBottomView;
    private AccountHistoryEditText phoneEdit;
    private AccountHistoryEditText verifyEdit;
    private Button loginButton;
    private TextView wechatLoginView;
    private TextView newUserView;
    private TextView phoneCodeView;
    /**
     * Hint that offers sending the code by upstream SMS. onCountdownTick shows it once enough of
     * the countdown has passed, and onUpstreamSmsSuccess hides it.
     */
    private TextView upstreamSmsView;
    /** Set once the code has arrived by upstream SMS; the hint then stays hidden. */
    private boolean upstreamSmsArrived;

    private TextView sloganView;

    /**
     * Created in onCreateView. It only listens between onResume and onPause.
     */
    private SoftKeyboardHelper keyboardWatcher;

    /**
     * Pixels the input panel slides up while the keyboard is open: the logo height plus the spacer
     * below it, measured after layout. For example, 200 + 40 gives a translationY of -240.
     */
    int loginPanelOffset;
    /**
     * All four animators stay null until the runnable posted in initListeners has run after
     * layout. Until then the keyboard listener does not animate.
     */
    private ObjectAnimator panelUpAnimator;
    private ObjectAnimator panelDownAnimator;
    private ObjectAnimator logoFadeInAnimator;
    private ObjectAnimator logoFadeOutAnimator;

    /**
     * Recreated in initListeners with this fragment as its callback. Requests, the countdown and
     * share events all go through it, and onDestroy cancels its requests.
     */
    private LoginManager loginManager;

    private TextView minebexLoginView;
    /**
     * Shown and hidden together with minebexLoginPanel.
     */
    private View beidaiTopView;
    private View minebexLoginPanel;
    private Button minebexLoginButton;
    private TextView beidaiLoginView;

    /**
     * Picks which panel updateLoginPanel shows when auth login is available. It starts false, so
     * the minebex panel is shown first; when auth login is unavailable the value is ignored.
     */
    private boolean beidaiLoginSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.beidai_login_wechat_layout, container, false);

        initViews();
        initKeyboardWatcher();
        // Must run after initViews, because it toggles views that initViews looks up. It may hide
        // minebexLoginView again after initViews made it visible.
        updateLoginPanel();

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Done here rather than in onCreateView, so loginManager exists before onViewStateRestored
        // copies saved state into it and before onResume uses it.
        initListeners();
    }

    private void initViews() {
        logoView = findViewById(R.id.ll_logo);
        inputPanel = findViewById(R.id.input_panel);
        logoBottomView = findViewById(R.id.v_logo_bottom);
        phoneEdit = (AccountHistoryEditText) findViewById(R.id.et_phone);
        verifyEdit = (AccountHistoryEditText) findViewById(R.id.et_verify);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        wechatLoginView = (TextView) findViewById(R.id.login_wechat);
        wechatLoginView.setOnClickListener(this);
        newUserView = (TextView) findViewById(R.id.new_user);
        newUserView.setOnClickListener(this);
        phoneCodeView = (TextView) findViewById(R.id.tv_phone_code);
        phoneCodeView.setOnClickListener(this);
        upstreamSmsView = (TextView) findViewById(R.id.tv_upstream_sms);
        upstreamSmsView.setOnClickListener(this);

        sloganView = (TextView) findViewById(R.id.tv_slogon);
        sloganView.setText(ApiUrls.getSlogan());

        minebexLoginView = (TextView) findViewById(R.id.tv_minebex_login);
        minebexLoginView.setVisibility(View.VISIBLE);
        minebexLoginView.setOnClickListener(this);
        loginButton.setText("立即登录");

        beidaiTopView = findViewById(R.id.v_login_minebex_top);
        minebexLoginPanel = findViewById(R.id.minebex_login_panel);
        minebexLoginButton = (Button) findViewById(R.id.btn_login_minebex);
        minebexLoginButton.setOnClickListener(this);
        beidaiLoginView = (TextView) findViewById(R.id.tv_beidai_login);
        beidaiLoginView.setOnClickListener(this);
    }

    /**
     * With auth login available, exactly one of inputPanel and minebexLoginPanel is visible, and
     * beidaiTopView follows the latter. Without it, only the input panel shows. The
     * tv_minebex_login and tv_beidai_login clicks repeat these branches and must stay in step.
     */
    private void updateLoginPanel() {
        if (AuthLoginHelper.isAuthLoginAvailable(getActivity())) {
            minebexLoginView.setVisibility(View.VISIBLE);

            if (beidaiLoginSelected) {
                inputPanel.setVisibility(View.VISIBLE);
                minebexLoginPanel.setVisibility(View.GONE);
                beidaiTopView.setVisibility(View.GONE);
            } else {
                inputPanel.setVisibility(View.GONE);
                minebexLoginPanel.setVisibility(View.VISIBLE);
                beidaiTopView.setVisibility(View.VISIBLE);
            }
        } else {
            inputPanel.setVisibility(View.VISIBLE);
            minebexLoginView.setVisibility(View.GONE);
            minebexLoginPanel.setVisibility(View.GONE);
            beidaiTopView.setVisibility(View.GONE);

        }
    }

    private void initListeners() {
        phoneEdit.setHistoryEnabled(true);
        // A stored name fills the phone field only if it passes isPhoneNumber. A non-empty
        // user_name argument is set afterwards and replaces it, so the argument wins.
        // getArguments() must not be null here.
        String userName = PrefUtils.getString(mApp, "user_name");
        if (!TextUtils.isEmpty(userName) && LoginAccountHelper.isPhoneNumber(userName)) {
            phoneEdit.setText(userName);
        }

        String argsUserName = getArguments().getString("user_name");
        if (!TextUtils.isEmpty(argsUserName)) {
            phoneEdit.setText(argsUserName);
        }

        // Set the cursor to the end of the account EditText
        phoneEdit.post(new Runnable() {
            @Override
            public void run() {
                phoneEdit.setSelection(phoneEdit.getText().length());
                // The clear button starts hidden. The focus listeners below show it only while the
                // field is focused and not empty.
                phoneEdit.setClearButtonVisible(false);
            }
        });
        verifyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean retVal = false;
                // Done on the code field acts like tapping the login button, so the same
                // validation runs. Any other action returns false and keeps the keyboard's default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                    retVal = true;
                }
                return retVal;
            }
        });
        phoneEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                analyse("登录_手机号_点击");
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the clear button. Gaining focus shows it only if the
                // field already has text.
                if (hasFocus) {
                    analyse("登录_手机号_点击");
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
                analyse("登录_输验证码_点击");
            }
        });
        verifyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same clear-button rule as the phone field.
                if (hasFocus) {
                    analyse("登录_输验证码_点击");
                    if (!TextUtils.isEmpty(verifyEdit.getText().toString())) {
                        verifyEdit.setClearButtonVisible(true);
                    }
                } else {
                    verifyEdit.setClearButtonVisible(false);
                }
            }
        });

        // View heights are only known after layout, so the offset and the animators built from it
        // are created in a posted runnable.
        logoView.post(new Runnable() {
            @Override
            public void run() {
                loginPanelOffset = logoView.getHeight() + logoBottomView.getHeight();

                initAnimators();
            }
        });

        // If this runs again, the old manager's pending requests are cancelled before it is
        // replaced.
        if (loginManager != null) {
            loginManager.cancelAllRequests();
        }
        loginManager = new LoginManager(this, "quick_access");

        // EventBus throws on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initAnimators() {
        // The up animator ends at -loginPanelOffset and the down animator ends at 0. Repeated
        // keyboard toggles therefore always land at the same two positions.
        panelUpAnimator = ObjectAnimator.ofFloat(inputPanel, "translationY", -loginPanelOffset);
        panelUpAnimator.setDuration(300);

        panelDownAnimator = ObjectAnimator.ofFloat(inputPanel, "translationY", 0);
        panelDownAnimator.setDuration(300);

        logoFadeInAnimator = ObjectAnimator.ofFloat(logoView, "alpha", 0, 1);
        logoFadeInAnimator.setDuration(300);

        logoFadeOutAnimator = ObjectAnimator.ofFloat(logoView, "alpha", 1, 0);
        logoFadeOutAnimator.setDuration(300);
    }

    private void initKeyboardWatcher() {
        keyboardWatcher = new SoftKeyboardHelper(getActivity());
        keyboardWatcher.setListener(new SoftKeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Keyboard changes before the animators exist are ignored entirely. Once they
                // exist, every show or hide also closes the account history popup.
                if (logoFadeOutAnimator != null && panelUpAnimator != null) {
                    logoFadeOutAnimator.start();
                    panelUpAnimator.start();
                    phoneEdit.hideHistory();
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (logoFadeInAnimator != null && panelDownAnimator != null) {
                    logoFadeInAnimator.start();
                    panelDownAnimator.start();
                    phoneEdit.hideHistory();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (keyboardWatcher != null) {
            keyboardWatcher.startListening();
        }

        // loginManager is not null-checked here; onActivityCreated creates it before the first
        // onResume.
        loginManager.ensureRequestFinished();

        // Tells LoginActivity which screen is current: 0 here, 1 in RegisterFragment.
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).fragmentTag = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardWatcher != null) {
            keyboardWatcher.stopListening();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the EventBus registration and manager setup done in initListeners.
        EventBus.getDefault().unregister(this);
        loginManager.cancelAllRequests();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // LoginManager is Parcelable. Its state is saved so onViewStateRestored can copy it into
        // the newly created manager.
        outState.putParcelable("login_manager", loginManager);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // onViewStateRestored runs after onActivityCreated, so this.loginManager is already
            // the fresh manager. The restored instance only supplies state through copyFrom.
            LoginManager loginManager = savedInstanceState.getParcelable("login_manager");
            if (loginManager != null && this.loginManager != null) {
                this.loginManager.copyFrom(loginManager);
            }
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. Share results, including the
     * one from the WeChat authorization started in onClick, go straight to the manager.
     */
    public void onEventMainThread(ShareEvent event) {
        loginManager.onEventReceived(event);
    }

    /**
     * Any LoginSupport event closes the loading dialog.
     */
    public void onEventMainThread(LoginSupport loginSupport) {
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_phone_code) {
            analyse("登录_发验证码_点击");
            String phone = phoneEdit.getText().toString();
            if (LoginManager.validatePhone(phone, phoneEdit)) {
                verifyEdit.requestFocus();
                // Clears the arrival flag and the old code, so the upstream-SMS hint can appear
                // again during the new countdown.
                upstreamSmsArrived = false;
                verifyEdit.setText("");
                loginManager.requestAuthCode(phone);
                // Among the methods here, onRequestComplete is the one that dismisses this dialog.
                showLoadingDialog(R.string.account_member_message_auth_code_sending, false);
            }
        } else if (v.getId() == R.id.tv_upstream_sms) {
            // Offered once the code has been waited for a while: the user sends an SMS instead.
            analyse("登录_上行短信_点击");
            String phone = phoneEdit.getText().toString();
            if (LoginManager.validatePhone(phone, phoneEdit)) {
                loginManager.requestUpstreamSms(phone);
                showLoadingDialog(R.string.account_member_message_get_upstream_sms, false);
            }
        } else if (v.getId() == R.id.btn_login) {
            analyse("登录_立即登录_点击");
            String phone = phoneEdit.getText().toString();
            String authCode = verifyEdit.getText().toString();
            // The && short-circuits, so the code is validated only after the phone passes.
            if (LoginManager.validatePhone(phone, phoneEdit) && LoginManager.validateAuthCode(authCode, verifyEdit)) {
                loginManager.quickAccessLogin(phone, authCode);
                showLoadingDialog(R.string.account_member_loginning, false);
            }
        } else if (v.getId() == R.id.login_wechat) {
            // Only a fully faded logo blocks the tap. During the 300 ms fade, alpha is still above
            // 0 and the tap goes through.
            if (logoView.getAlpha() <= 0) {
                // Logo is faded out while the soft keyboard is shown
                return;
            }
            analyse("登录_微信_点击");
            showLoadingDialog("加载中", true);
            WeChatShareHelper.create(2)
                    .authorize(getActivity());
            // The manager is flagged before the share result arrives through
            // onEventMainThread(ShareEvent).
            loginManager.setWaitingForShare(true);
        } else if (v.getId() == R.id.new_user) {
            analyse("登录_注册_点击");
            if (getActivity() instanceof LoginActivity) {
                ((LoginActivity) getActivity()).showRegisterFragmentAnimated();
            }
        } else if (v.getId() == R.id.tv_minebex_login) {
            // Same visibilities as updateLoginPanel's auth-login branch when beidaiLoginSelected
            // is false.
            inputPanel.setVisibility(View.GONE);
            minebexLoginView.setVisibility(View.VISIBLE);
            minebexLoginPanel.setVisibility(View.VISIBLE);
            beidaiTopView.setVisibility(View.VISIBLE);
            beidaiLoginSelected = false;
        } else if (v.getId() == R.id.btn_login_minebex) {
            analyse("登录_贝贝登录_点击");
            showLoadingDialog();

            // If auth login cannot start, the dialog just shown is dismissed at once. Otherwise it
            // stays open.
            boolean result = AuthLoginHelper.startAuthLogin(getActivity());
            if (!result) {
                dismissLoadingDialog();
            }
        } else if (v.getId() == R.id.tv_beidai_login) {
            inputPanel.setVisibility(View.VISIBLE);
            minebexLoginView.setVisibility(View.VISIBLE);
            minebexLoginPanel.setVisibility(View.GONE);
            beidaiTopView.setVisibility(View.GONE);
            beidaiLoginSelected = true;
        }
    }

    /**
     * Passes the phone straight to the manager without validatePhone, unlike the click paths.
     */
    public void onAccountSelected(String phone) {
        loginManager.sendAuthCodeLogin(phone);
    }

    @Override
    public void onCommonDataResult(CommonData result) {
        // On success the manager's resend countdown starts. In both cases the server message is
        // toasted.
        if (result.success) {
            ToastUtils.showToast(result.message);
            loginManager.startCountdown();
        } else {
            ToastUtils.showToast(result.message);
        }
    }

    @Override
    public void onQuickAccessResult(QuickAccessModel result) {
        if (result.success) {
            ToastUtils.showToast(R.string.account_member_login_success_login);
            // The phone comes from the field at result time, not from the request, so edits made
            // while waiting change what is passed on.
            LoginManager.handleQuickAccessResult(getActivity(), result, phoneEdit.getText().toString());
        } else {
            ToastUtils.showToast(result.message);
        }
    }

    @Override
    public void onUpstreamSmsResult(UpstreamSMS result) {
        // Opens the SMS app with the number and text to send; the manager then polls until the
        // SMS has arrived.
        if (result.success && result.mSms != null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + result.mSms.mNumber));
            intent.putExtra("sms_body", result.mSms.mContent);
            startActivity(intent);
        } else {
            ToastUtils.showToast(result.message);
        }
    }

    @Override
    public void onUpstreamSmsSuccess(UpstreamSMS result) {
        // Before onCreateView, verifyEdit is null; the arrival is then ignored and the flag stays
        // false.
        if (verifyEdit != null) {
            verifyEdit.setText(result.mSms.code);
            upstreamSmsArrived = true;
            upstreamSmsView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPhone() {
        // Returns null until the view is inflated, otherwise the current text, which may be empty.
        return phoneEdit == null ? null : phoneEdit.getText().toString();
    }

    @Override
    public String getAuthCode() {
        return verifyEdit == null ? null : verifyEdit.getText().toString();
    }

    @Override
    public void onCountdownFinish() {
        if (phoneCodeView != null) {
            // Re-enables the send-code button and shows retry text.
            phoneCodeView.setEnabled(true);
            phoneCodeView.setText("重新获取");
        }
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        if (phoneCodeView != null) {
            phoneCodeView.setEnabled(false);
            phoneCodeView.setText(millisUntilFinished / 1000 + "S后重发");
            // Elapsed seconds assume a 60000 ms countdown. At millisUntilFinished 45000, 15 s have
            // passed, so a configured value of 15 shows the hint and the label reads 45S后重发.
            // Integer division makes 45999 also read 45.
            if (!upstreamSmsArrived && (60000 - millisUntilFinished) / 1000 >= ConfigManager.getInstance().getmUpstreamSmsTime()) {
                upstreamSmsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAuthCodeResult(BaseModel<AuthCodeData> result) {
        if (result.success) {
            // Success goes to a static helper along with the activity; failure only shows a toast.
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
}
