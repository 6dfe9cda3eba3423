/*
 * A login screen fragment that signs a user in with a phone number and SMS code. It also offers
 * third-party authorization through WeChatShareHelper, and an "upstream SMS" fallback where the
 * user sends a text themselves. onCreateView wires the views and picks one of two layouts,
 * depending on whether LoginManager reports WeChat as available. onActivityCreated then prefills
 * input, attaches listeners, creates the LoginManager and registers on EventBus. Button clicks
 * validate the input and call LoginManager request methods while a loading dialog shows.
 * LoginManager answers through the LoginView callbacks at the bottom, which update the UI, start
 * the resend countdown or finish the login.
 */
package com.valsaro.minebex.member.login.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.share.event.ShareEvent;
import com.minebex.common.share.helper.WeChatShareHelper;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.activity.MemberLoginActivity;
import com.valsaro.minebex.member.login.misc.LoginEvent;
import com.valsaro.minebex.member.login.manager.LoginManager;
import com.valsaro.minebex.member.login.manager.LoginView;
import com.valsaro.minebex.member.login.model.AuthCodeData;
import com.valsaro.minebex.member.login.model.QuickAccessModel;
import com.valsaro.minebex.member.login.model.UpstreamSMS;
import com.valsaro.minebex.member.login.views.AccountHistoryEditText;
import com.valsaro.minebex.member.util.SoftKeyboardHelper;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * Acts as the click listener for every button, dispatching by view id in onClick. It is also the
 * LoginView that LoginManager reports request results and countdown ticks to.
 */
@PageTrack("登录")
public class LoginWechatFragment extends BaseFragment implements OnClickListener, LoginView {

    private View wechatPanel;
    private View phoneCodePanel;
    private View otherAccountPanel;
    private TextView phoneCodeButton;
    private TextView verifyNoButton;
    private AccountHistoryEditText phoneEdit;
    private AutoCompleteEditText verifyCodeEdit;
    private ImageView headImage;
    private Button loginButton;
    private ScrollView scrollView;

    private SoftKeyboardHelper keyboardHelper;
    /**
     * These stay null until initAnimators runs from the post in setupEvents. The keyboard listener
     * checks for null, so a keyboard shown before then causes no animation.
     */
    private ObjectAnimator panelSlideUpAnimator, panelSlideDownAnimator;
    private ObjectAnimator wechatPanelFadeInAnimator, wechatPanelFadeOutAnimator;
    /**
     * Measured height of the WeChat panel, read after layout. It is the distance the phone-code
     * panel slides up when the keyboard opens.
     */
    int wechatPanelHeight;
    /**
     * Fallback number, replaced in setupEvents when the config supplies a non-empty one. Both the
     * help dialog and dialPhone read it.
     */
    private String serviceTel = "00000000";

    /**
     * Created once in setupEvents and kept across view rebuilds. It owns the request, countdown
     * and SMS-wait state, and calls back into this fragment.
     */
    private LoginManager loginManager;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initViews fills the fields that initLoginLayout and
        // adjustOtherAccountMargin read.
        mFragmentView = inflater.inflate(R.layout.member_login_wechat_layout, container, false);
        initViews();
        initLoginLayout();

        // Both this method and the non-WeChat branch of initLoginLayout post to the main looper,
        // which runs posts in FIFO order. So the padding set there is already applied when this
        // posted code reads getPaddingTop.
        adjustOtherAccountMargin();
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupEvents calls getArguments().getString, so the fragment must be created with an
        // arguments bundle.
        setupEvents();
    }

    private void initViews() {
        wechatPanel = findViewById(R.id.ll_wechat_panel);
        phoneCodePanel = findViewById(R.id.ll_phonecode_panel);
        otherAccountPanel = findViewById(R.id.ll_other_account);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        phoneCodeButton = (TextView) findViewById(R.id.tv_phone_code);
        phoneCodeButton.setOnClickListener(this);
        phoneEdit = (AccountHistoryEditText) findViewById(R.id.et_phone);
        verifyNoButton = (TextView) findViewById(R.id.tv_verify_no);
        verifyNoButton.setOnClickListener(this);
        verifyCodeEdit = (AutoCompleteEditText) findViewById(R.id.et_verify);
        headImage = (ImageView) findViewById(R.id.iv_head);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        findViewById(R.id.tv_login_with_pwd).setOnClickListener(this);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.new_user).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // On API 19 and later, the placeholder view is sized to the status bar height. Its parent
        // must be a RelativeLayout, or the LayoutParams cast fails.
        if (Build.VERSION.SDK_INT >= 19) {

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    View view = findViewById(R.id.status_bar_place);
                    if (view != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        params.height = DensityUtils.getStatusBarHeight(getActivity());
                        view.setLayoutParams(params);
                    }
                }
            });
        }
    }

    private void setupEvents() {
        phoneEdit.setHistoryEnabled(true);

        String serviceTelTmp = ConfigManager.getInstance().getMineBexServiceTel();
        if (!TextUtils.isEmpty(serviceTelTmp)) {
            serviceTel = serviceTelTmp;
        }
        // A saved user name is prefilled only if it looks like a phone number. An argument user
        // name is applied afterwards without that check, so it wins when both are present.
        String userName = PrefUtils.getString(mApp, "user_name");
        if (!TextUtils.isEmpty(userName) && UserUtils.isPhoneNumber(userName)) {
            phoneEdit.setText(userName);
        }
        String userNameArg = getArguments().getString("user_name");
        if (!TextUtils.isEmpty(userNameArg)) {
            phoneEdit.setText(userNameArg);
        }
        // Posted so it runs after the text is set: the cursor goes to the end and the clear button
        // starts hidden.
        phoneEdit.post(new Runnable() {
            @Override
            public void run() {
                phoneEdit.setSelection(phoneEdit.getText().length());
                phoneEdit.setClearButtonVisible(false);
            }
        });
        // Pressing Done on the keyboard in the code field goes through the same validation as
        // tapping the login button.
        verifyCodeEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                    consumed = true;
                }
                return consumed;
            }
        });

        phoneEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("登录_手机号_点击");
            }
        });

        // Focusing logs the same analytics event as a click. The clear button shows only while the
        // field is focused and non-empty, and it is hidden on blur.
        phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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

        verifyCodeEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("登录_输验证码_点击");
            }
        });

        verifyCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    analyse("登录_输验证码_点击");
                    if (!TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                        verifyCodeEdit.setClearButtonVisible(true);
                    }
                } else {
                    verifyCodeEdit.setClearButtonVisible(false);
                }
            }
        });

        // The panel height is zero before layout, so the read is posted. The animators are built
        // afterwards with the real height.
        wechatPanel.post(new Runnable() {
            @Override
            public void run() {
                wechatPanelHeight = wechatPanel.getHeight();
                initAnimators();
            }
        });

        // Created here, before onViewStateRestored and onResume use it. Those run later in the
        // fragment lifecycle, so loginManager is non-null there. A rebuilt view keeps it.
        if (loginManager == null) {
            // LoginManager is given this fragment as its LoginView and the "quick_access" tag.
            loginManager = new LoginManager(this, "quick_access");
        }

        // setupEvents can run again when the view is rebuilt, and the check keeps a second
        // register call from throwing or doubling delivery.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initAnimators() {
        // Example: with wechatPanelHeight 240 px, the phone panel moves to translationY -240 and
        // fills the space of the faded-out WeChat panel. Sliding down returns it to 0. All four
        // animations last 300 ms.
        panelSlideUpAnimator = ObjectAnimator.ofFloat(phoneCodePanel, "translationY", -wechatPanelHeight);
        panelSlideUpAnimator.setDuration(300);
        panelSlideDownAnimator = ObjectAnimator.ofFloat(phoneCodePanel, "translationY", 0);
        panelSlideDownAnimator.setDuration(300);
        wechatPanelFadeInAnimator = ObjectAnimator.ofFloat(wechatPanel, "alpha", 0.0f, 1.0f);
        wechatPanelFadeInAnimator.setDuration(300);
        wechatPanelFadeOutAnimator = ObjectAnimator.ofFloat(wechatPanel, "alpha", 1.0f, 0.0f);
        wechatPanelFadeOutAnimator.setDuration(300);
    }

    private void initLoginLayout() {
        // WeChat layout: the panel is visible, there is no top padding, and keyboard-driven
        // animations are used. Otherwise the panel is GONE and the phone panel is pushed below the
        // header image.
        if (LoginManager.isWeixinAvailable(getActivity())) {
            wechatPanel.setVisibility(View.VISIBLE);
            headImage.setImageResource(R.drawable.member_login_bg_default2);
            phoneCodePanel.setPadding(0, 0, 0, 0);

            // Only the WeChat layout creates a keyboard helper. onResume and onPause attach and
            // detach it when it is non-null.
            keyboardHelper = new SoftKeyboardHelper(getActivity());
            keyboardHelper.setListener(new SoftKeyboardHelper.OnKeyboardListener() {
                @Override
                public void onKeyboardShown(int height) {
                    if (wechatPanelFadeOutAnimator != null && panelSlideUpAnimator != null) {
                        try {
                            wechatPanelFadeOutAnimator.start();
                            panelSlideUpAnimator.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // In both directions the history dropdown is closed and the scroll is
                        // reset to the top after the panels start moving.
                        phoneEdit.hideHistory();
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, 0);
                            }
                        });
                    }
                }

                @Override
                public void onKeyboardHidden() {
                    if (wechatPanelFadeInAnimator != null && panelSlideDownAnimator != null) {
                        try {
                            wechatPanelFadeInAnimator.start();
                            panelSlideDownAnimator.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        phoneEdit.hideHistory();
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, 0);
                            }
                        });
                    }
                }
            });
        } else {
            wechatPanel.setVisibility(View.GONE);
            headImage.setImageResource(R.drawable.member_login_bg_default);
            // Posted so the header height is read later. Example: a header 400 px tall, with 94 dp
            // converting to 282 px, gives a top padding of 118 px.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    int bgHeight = headImage.getHeight() - DensityUtils.dip2px(94.0f);
                    phoneCodePanel.setPadding(0, bgHeight, 0, 0);
                }
            });
        }
    }

    // 调整底部
    private void adjustOtherAccountMargin() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Pushes the other-account panel to the bottom when content is short. Example:
                // scroll bottom 1800, panel bottom 1400, padding 200 gives allHeight 1600 and a
                // topMargin of 200. A difference of zero or less resets the margin to 0.
                int scrollViewHeight = scrollView.getBottom();
                int otherAccountBottom = otherAccountPanel.getBottom();
                int phoneCodePanelPaddingTop = phoneCodePanel.getPaddingTop();
                int allHeight = otherAccountBottom + phoneCodePanelPaddingTop;
                int difference = scrollViewHeight - allHeight;
                if (difference > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) otherAccountPanel.getLayoutParams();
                    params.topMargin = scrollViewHeight - allHeight;
                    otherAccountPanel.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) otherAccountPanel.getLayoutParams();
                    params.topMargin = 0;
                    otherAccountPanel.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user returns from the SMS app after an upstream SMS, the manager checks whether
        // the text was received.
        if (loginManager.isSmsWaiting()) {
            loginManager.checkUpstreamSms();
        }
        if (keyboardHelper != null) {
            keyboardHelper.attach();
        }
        // Runs on every resume, unlike the SMS check, which runs only while a wait is active.
        loginManager.checkSendAuthFinished();
        // Marks this fragment as the current one in the host login activity.
        if (getActivity() instanceof MemberLoginActivity) {
            ((MemberLoginActivity) getActivity()).fragmentTag = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardHelper != null) {
            keyboardHelper.detach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setupEvents. cancelAll stops the manager's outstanding
        // work.
        EventBus.getDefault().unregister(this);
        loginManager.cancelAll();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager is written out as a Parcelable, and onViewStateRestored reads it back.
        outState.putParcelable("login_manager", loginManager);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The saved state is copied into the manager that setupEvents already created. The
        // restored object is only a source and is not kept.
        if (savedInstanceState != null) {
            LoginManager savedManager = savedInstanceState.getParcelable("login_manager");
            if (savedManager != null && loginManager != null) {
                loginManager.copyFrom(savedManager);
            }
        }
    }

    /**
     * Third-party authorization results come through EventBus on the main thread and are handed to
     * the manager.
     */
    public void onEventMainThread(ShareEvent event) {
        loginManager.onEventReceived(event);
    }

    /**
     * Any LoginEvent closes the loading dialog that onClick may have opened.
     */
    public void onEventMainThread(LoginEvent event) {
        dismissLoadingDialog();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_phone_code) {
            analyse("登录_发验证码_点击");
            String phone = phoneEdit.getText().toString();
            // The request is sent only if the phone check returns true. Focus moves to the code
            // field so the user can type the code when it arrives.
            if (LoginManager.checkPhoneInput(phone, phoneEdit)) {
                verifyCodeEdit.requestFocus();
                loginManager.requestAuthCode(phone);
                showLoadingDialog(R.string.member_message_auth_code_sending, false);
            }
        } else if (v.getId() == R.id.tv_verify_no) {
            analyse("登录_没收验证码_点击");
            String phone = phoneEdit.getText().toString();
            if (LoginManager.checkPhoneInput(phone, phoneEdit)) {
                // Asks the server for an SMS the user must send. The reply arrives in
                // onUpstreamSmsResult.
                loginManager.requestUpstreamSms(phone);
                showLoadingDialog(R.string.member_message_get_upstream_sms, false);
            }
        } else if (v.getId() == R.id.btn_login) {
            analyse("登录_立即登录_点击");
            String phone = phoneEdit.getText().toString();
            String authCode = verifyCodeEdit.getText().toString();
            // Both checks must pass. && skips the code check when the phone check fails.
            if (LoginManager.checkPhoneInput(phone, phoneEdit) && LoginManager.checkAuthCodeInput(authCode, verifyCodeEdit)) {
                loginManager.requestQuickAccess(phone, authCode);
                showLoadingDialog(R.string.member_loginning, false);
            }
        } else if (v.getId() == R.id.tv_login_with_pwd) {
            analyse("登录_密码登录_点击");

            Bundle bundle;
            // Starts from the host intent's extras so they carry over to the password screen, then
            // adds the current phone text as user_name. A new bundle is used when there are no
            // extras.
            if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
                bundle = getActivity().getIntent().getExtras();
            } else {
                bundle = new Bundle();
            }
            bundle.putString("user_name", phoneEdit.getText().toString());
            HBRouter.open(getActivity(), Uri.parse("minebex://bb/user/login_password"), bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (v.getId() == R.id.wechat_login) {
            // While the keyboard animation has faded the panel to alpha 0, taps on its invisible
            // button are ignored.
            if(wechatPanel.getAlpha() <= 0) return;

            MobclickAgent.onEvent(mApp, "kThirdPartyLogin", "微信");
            analyse("登录_微信_点击");
            showLoadingDialog("加载中", true);
            WeChatShareHelper.create(ShareEvent.PLATFORM_WEIXIN).authorize(getActivity());
            // Tells the manager an authorization is pending, so the ShareEvent forwarded in
            // onEventMainThread is handled.
            loginManager.setAwaitingAuth(true);
        } else if (v.getId() == R.id.login_qq) {
            MobclickAgent.onEvent(mApp, "kThirdPartyLogin", "QQ");
            analyse("登录_QQ_点击");
            showLoadingDialog("加载中", true);
            // Same flow as the WeChat button, but with platform value 5.
            WeChatShareHelper.create(5).authorize(getActivity());
            loginManager.setAwaitingAuth(true);
        } else if (v.getId() == R.id.new_user) {
            analyse("登录_注册_点击");
            if (getActivity() instanceof MemberLoginActivity) {
                ((MemberLoginActivity) getActivity()).showRegisterFragmentAnimated();
            }
        } else if (v.getId() == R.id.tv_help) {
            analyse("登录_帮助_点击");
            // Confirming does not dial directly. LoginCallPermission calls back dialPhone,
            // showPhonePermissionRationale or showPhonePermissionDenied.
            new AlertDialog.Builder(getActivity()).setTitle("拨打电话").setMessage(serviceTel).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginCallPermission.requestCallPhone(LoginWechatFragment.this);
                }

            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else if (v.getId() == R.id.iv_back) {
            if (getActivity() instanceof BackPressActivity) {
                ((BackPressActivity) getActivity()).onBackPressed();
            }
        }
    }

    void dialPhone() {
        // ACTION_CALL places the call without a dialer step, and Android requires the CALL_PHONE
        // permission for it. That is why it goes through the permission flow.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceTel));
        startActivity(intent);
    }

    void showPhonePermissionRationale() {
        PermissionToast.show(getActivity(), R.string.string_permission_phone);
    }

    void showPhonePermissionDenied() {
        PermissionToast.show(getActivity(), R.string.string_permission_phone);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands permission results to LoginCallPermission, which picks one of the three methods
        // above.
        LoginCallPermission.handleCallPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onCommonResult(CommonData result) {
        // Reply to an auth-code request. On success the countdown starts, which drives
        // onCountDownTick and onCountDownFinish. The server message is shown in both cases.
        if (result.success) {
            ToastUtils.showToast(result.message);
            loginManager.startCountDown();
        } else {
            ToastUtils.showToast(result.message);
        }
    }

    @Override
    public void onQuickAccessResult(QuickAccessModel result) {
        if (result.success) {
            ToastUtils.showToast(R.string.member_login_success_login);
            // Passes the current phone text along with the result to complete the login.
            LoginManager.handleQuickAccessLogin(getActivity(), result, phoneEdit.getText().toString());
        } else {
            ToastUtils.showToast(result.message);
        }
    }

    @Override
    public void onUpstreamSmsResult(UpstreamSMS result) {
        // A success without an SMS payload does nothing.
        if (result.success) {
            if (result.mSms != null) {
                // Opens the SMS composer prefilled with the server's text and number. beginSmsWait
                // makes onResume check for verification when the user comes back.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.putExtra("sms_body", result.mSms.mContent);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setData(Uri.parse("smsto:" + result.mSms.mNumber));
                startActivity(intent);
                loginManager.beginSmsWait();
            }
        } else {
            ToastUtils.showToast(result.message);
        }
    }

    @Override
    public void onSmsVerified(UpstreamSMS result) {
        // Expects result.mSms to be present and fills in the verified code. The "no code" button
        // is then hidden.
        verifyCodeEdit.setText(result.mSms.code);
        verifyNoButton.setVisibility(View.GONE);
    }

    @Override
    public String getInputPhone() {
        // Returns null before the views exist.
        return (phoneEdit == null) ? null : phoneEdit.getText().toString();
    }

    @Override
    public String getInputAuthCode() {
        return (verifyCodeEdit == null) ? null : verifyCodeEdit.getText().toString();
    }

    @Override
    public void onCountDownFinish() {
        if (phoneCodeButton != null) {
            phoneCodeButton.setEnabled(true);
            phoneCodeButton.setText("重新获取");
        }
    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {
        if (phoneCodeButton != null) {
            phoneCodeButton.setEnabled(false);
            // Example: 45300 ms left shows "45S后重发", because integer division drops the remainder.
            phoneCodeButton.setText((millisUntilFinished / 1000) + "S后重发");
            // time elapsed since the 60 second countdown started
            long leftTime = 60000L - millisUntilFinished;
            // Example: with a configured time of 30, a tick at 30000 ms remaining gives leftTime
            // 30000, and 30000/1000 equals 30, so the button appears. isShown keeps later ticks in
            // that second from setting it again.
            if ((leftTime / 1000 == ConfigManager.getInstance().getmUpstreamSmsTime()) && !verifyNoButton.isShown()) {
                verifyNoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAuthCodeResult(AuthCodeData result) {
        if (result.success) {
            // A successful auth-code result finishes the login through LoginManager.
            LoginManager.handleAuthCodeLogin(getActivity(), result);
        } else {
            ToastUtils.showToast(result.message);
        }
    }

    @Override
    public void onAuthCodeSent(String message) {
        // Updates the loading dialog with the message the manager supplies.
        showLoadingDialog(message);
    }

    @Override
    public void onRequestFinished() {
        // The manager calls this when a request ends, closing the loading dialog opened in
        // onClick.
        dismissLoadingDialog();
    }
}
