/*
 * Runs the registration screen. When WeChat is installed it shows third-party authorization
 * buttons; otherwise it inflates a phone-number form from a ViewStub, with auth-code, upstream-SMS
 * and agreement links. onCreateView binds the views. initData then runs in onActivityCreated: it
 * loads the service number, requests an ad, creates the LoginManager and registers on EventBus, so
 * loginManager is usable only from then on. Clicks pass phone and code input to LoginManager,
 * which reports back through the LoginView callbacks here. LoginManager state is parcelled in
 * onSaveInstanceState and copied back in onViewStateRestored.
 */
package com.valsaro.minebex.member.login.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.share.event.ShareEvent;
import com.minebex.common.share.helper.WeChatShareHelper;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.ad.AdEvent;
import com.valsaro.minebex.ad.AdLoader;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.activity.MemberLoginActivity;
import com.valsaro.minebex.member.login.misc.LoginEvent;
import com.valsaro.minebex.member.login.manager.LoginManager;
import com.valsaro.minebex.member.login.manager.LoginView;
import com.valsaro.minebex.member.login.model.AuthCodeData;
import com.valsaro.minebex.member.login.model.QuickAccessModel;
import com.valsaro.minebex.member.login.model.UpstreamSMS;
import com.valsaro.minebex.member.util.SoftKeyboardHelper;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.AutoCompleteEditText;
import com.valsaro.minebex.views.ClickableSpanMovementMethod;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Implements LoginView so that LoginManager, built with this fragment in initData, can read the
 * typed phone and code and send request results and countdown ticks back here.
 */
@PageTrack(value = "注册")
public class RegisterWechatFragment extends BaseFragment implements View.OnClickListener, LoginView{

    private ImageView avatarView;
    private LinearLayout wechatPanel;
    private View wechatLoginView;

    private View registerPhoneView;
    private ViewStub phoneRegisterStub;
    /**
     * phoneCodeView, verifyNoView, lawView, both edits and agreeCheckBox are assigned only when
     * the phone form stub is inflated, which happens when WeChat is unavailable; otherwise they
     * stay null, which is why several callbacks null-check them.
     */
    private TextView phoneCodeView;
    private TextView verifyNoView;
    private TextView lawView;
    private AutoCompleteEditText phoneEdit;
    private AutoCompleteEditText verifyEdit;
    private CheckBox agreeCheckBox;
    /**
     * Created in initData during onActivityCreated; it is null before then and cancelled in
     * onDestroy.
     */
    private LoginManager loginManager;
    /**
     * Fallback number for the help dialog and for dialling, used when ConfigManager gives an empty
     * or null number.
     */
    private String serviceTel = "10000000";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mFragmentView = inflater.inflate(R.layout.member_register_wechat_layout, container, false);
        // initViews runs before initData, so the views are bound while loginManager is still null;
        // only later click handlers use it.
        initViews();
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views exist and before onViewStateRestored and onResume, both of which
        // use loginManager.
        initData();
    }

    private void initViews(){
        avatarView = (ImageView) findViewById(R.id.iv_head);
        wechatPanel = (LinearLayout) findViewById(R.id.ll_wechat_panel);
        wechatLoginView = findViewById(R.id.wechat_login);
        phoneRegisterStub = (ViewStub) findViewById(R.id.vs_register_phone);
        registerPhoneView = findViewById(R.id.tv_register_phone);
        registerPhoneView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.tv_register_password).setOnClickListener(this);
        findViewById(R.id.tv_register_qq).setOnClickListener(this);
        // Chooses between the WeChat panel and the inline phone form before any data is loaded.
        initLawAndPhoneViews();
        // Below API 19 the placeholder keeps the height given in the layout.
        if(Build.VERSION.SDK_INT >= 19) {
            // Size the status bar placeholder to the real status bar height
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    View statusBarPlaceView = findViewById(R.id.status_bar_place);
                    // A missing placeholder is skipped; the cast requires its parent to be a
                    // RelativeLayout.
                    if (statusBarPlaceView != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBarPlaceView.getLayoutParams();
                        int statusHeight = DensityUtils.getStatusBarHeight(getActivity());
                        params.height = statusHeight;
                        statusBarPlaceView.setLayoutParams(params);
                    }
                }
            });
        }
    }

    private void initData(){
        String tel = ConfigManager.getInstance().getMineBexServiceTel();
        if(!TextUtils.isEmpty(tel)) {
            serviceTel = tel;
        }
        // Results arrive later as an AdEvent; onEventMainThread(AdEvent) uses only events whose
        // type equals this 441.
        new AdLoader().setType(441).load();
        // The null check keeps an existing manager, and any state copied into it, if
        // onActivityCreated runs again on the same instance.
        if (loginManager == null) {
            loginManager = new LoginManager(this, "quick_access");
        }
        // greenrobot EventBus throws when a subscriber that is already registered registers again,
        // so registration is guarded; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Link for the user-agreement part of the law text. A tap hides the soft keyboard and opens
     * the router's web view with the agreement URL and a localized title. updateDrawState draws
     * the link in the member blue colour without an underline.
     */
    ClickableSpan agreementSpan = new ClickableSpan(){
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView){
                SoftKeyboardHelper.hideKeyboard(getActivity());
                HBRouter.open(getActivity(), String.format("minebex://bb/base/webview?url=%s&title=%s",
                        "http://m.shop.example/login/agreement.html",
                        getString(R.string.member_deal_with_user)));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.member_text_bule));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Behaves like agreementSpan, but for the community page and its title.
     */
    ClickableSpan communitySpan = new ClickableSpan(){
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView){
                SoftKeyboardHelper.hideKeyboard(getActivity());
                HBRouter.open(getActivity(), String.format("minebex://bb/base/webview?url=%s&title=%s",
                        "http://m.shop.example/login/community.html",
                        getString(R.string.member_deal_about_community)));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.member_text_bule));
            ds.setUnderlineText(false);
        }
    };

    private void initLawAndPhoneViews(){
        // With WeChat available, only the third-party panel is shown and the phone form stub stays
        // uninflated, leaving its fields null.
        if(LoginManager.isWeixinAvailable(getActivity())){
            avatarView.setImageResource(R.drawable.member_login_bg_default2);
            wechatPanel.setVisibility(View.VISIBLE);
            if(wechatLoginView != null) {
                wechatLoginView.setOnClickListener(this);
            }
        } else {
            // Without WeChat, the panel and the link to the separate phone-registration page are
            // hidden and the form is inflated in place.
            avatarView.setImageResource(R.drawable.member_login_bg_default);
            wechatPanel.setVisibility(View.GONE);
            registerPhoneView.setVisibility(View.GONE);
            View registerView = phoneRegisterStub.inflate();
            phoneCodeView = (TextView) registerView.findViewById(R.id.tv_phone_code);
            phoneCodeView.setOnClickListener(this);
            verifyNoView = (TextView)registerView.findViewById(R.id.tv_verify_no);
            verifyNoView.setOnClickListener(this);
            lawView = (TextView)registerView.findViewById(R.id.member_register_tv_law);
            phoneEdit = (AutoCompleteEditText) registerView.findViewById(R.id.et_phone);
            verifyEdit = (AutoCompleteEditText) registerView.findViewById(R.id.et_verify);
            agreeCheckBox = (CheckBox) registerView.findViewById(R.id.cb_agree);
            registerView.findViewById(R.id.btn_login).setOnClickListener(this);
            registerView.findViewById(R.id.v_top_divider).setVisibility(View.GONE);
            String law = getActivity().getResources().getString(R.string.member_register_law);
            SpannableString mSpannableString = new SpannableString(law);
            // Offsets 2 to 10 and 11 to 19 are character positions in member_register_law and must
            // follow that string's wording in each translation; setSpan throws if the text is
            // shorter than 19 characters.
            mSpannableString.setSpan(agreementSpan, 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString.setSpan(communitySpan, 11, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            lawView.setText(mSpannableString);
            // A transparent highlight stops a tapped span from flashing a background; the movement
            // method is what lets ClickableSpan receive taps in a plain TextView.
            lawView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            lawView.setMovementMethod(ClickableSpanMovementMethod.sharedInstance());
            phoneEdit.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    analyse("手机号注册_输手机号_点击");
                }
            });
            // The clear button shows only while the field is focused and non-empty, and hides on
            // focus loss; gaining focus logs the same analytics event as a click.
            phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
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
            verifyEdit.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    analyse("手机号注册_输验证码_点击");
                }
            });
            // Same focus rule for the code field.
            verifyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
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
    }

    /**
     * Not cancelable, so the user must choose. Going to login opens the login route with the typed
     * phone as user_name and finishes this activity; cancel only closes the dialog.
     */
    private void showPhoneRegisteredDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setCancelable(false)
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
                        bundle.putString("user_name", getInputPhone());
                        HBRouter.open(getActivity(), "minebex://bb/user/login", bundle);
                        getActivity().finish();
                    }
                });
        mBuilder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Help shows the service number; confirming goes through RegisterCallPermission, which
        // either dials directly or first asks for CALL_PHONE.
        if (v.getId() == R.id.tv_help) {
            analyse("注册_帮助_点击");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("拨打电话").setMessage(serviceTel).setPositiveButton("确定", new DialogInterface
                    .OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RegisterCallPermission.requestCallPhone(RegisterWechatFragment.this);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else if (v.getId() == R.id.iv_back) {
            // Back is handed on only when the host is a BackPressActivity; otherwise the tap does
            // nothing.
            if(getActivity() instanceof BackPressActivity) {
                ((BackPressActivity)getActivity()).onBackPressed();
            }
        } else if (v.getId() == R.id.wechat_login) {
            analyse("注册_微信_点击");
            // The loading dialog opens before authorization starts. The result comes back as a
            // ShareEvent, which onEventMainThread hands to loginManager; the dialog is closed by a
            // LoginEvent or by onRequestFinished.
            showLoadingDialog("加载中", true);
            WeChatShareHelper.create(ShareEvent.PLATFORM_WEIXIN).authorize(getActivity());
            loginManager.setAwaitingAuth(true);
        } else if (v.getId() == R.id.tv_register_phone) {
            analyse("注册_手机号注册_点击");
            // Passes the host intent's extras to the next page, or an empty Bundle when the
            // activity, intent or extras is null; SINGLE_TOP reuses that page if it is already on
            // top.
            Bundle bundle = getActivity() == null || getActivity().getIntent() == null ||
                    getActivity().getIntent().getExtras() == null ?
                    new Bundle() : getActivity().getIntent().getExtras();
            HBRouter.open(getActivity(), Uri.parse("minebex://bb/user/register_phone"), bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (v.getId() == R.id.tv_register_password) {
            analyse("注册_密码注册_点击");
            Bundle bundle = getActivity() == null || getActivity().getIntent() == null ||
                    getActivity().getIntent().getExtras() == null ?
                    new Bundle() : getActivity().getIntent().getExtras();
            HBRouter.open(getActivity(), Uri.parse("minebex://bb/user/register_password"), bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (v.getId() == R.id.tv_register_qq) {
            analyse("注册_QQ_点击");
            showLoadingDialog("加载中", true);
            // Same authorization flow as the WeChat button, with platform value 5.
            WeChatShareHelper.create(5).authorize(getActivity());
            loginManager.setAwaitingAuth(true);
        } else if (v.getId() == R.id.tv_phone_code) {
            analyse("手机号注册_获验证码_点击");
            String phone = phoneEdit.getText().toString();
            // Nothing is sent unless checkPhoneInput accepts the phone; then focus moves to the
            // code field and the code request starts.
            if (LoginManager.checkPhoneInput(phone, phoneEdit)) {
                verifyEdit.requestFocus();
                loginManager.requestAuthCode(phone);
                showLoadingDialog(R.string.member_message_auth_code_sending, false);
            }
        }else if (v.getId() == R.id.tv_verify_no) {
            analyse("手机号注册_没收验证码_点击");
            String phone = phoneEdit.getText().toString();
            if (LoginManager.checkPhoneInput(phone, phoneEdit)) {
                loginManager.requestUpstreamSms(phone);
                showLoadingDialog(R.string.member_message_get_upstream_sms, false);
            }
        } else if (v.getId() == R.id.btn_login) {
            analyse("手机号注册_立即注册_点击");
            String phone = phoneEdit.getText().toString();
            String authCode = verifyEdit.getText().toString();
            // The agreement box is checked first, so an unchecked box only shows a notice. Phone
            // and code are then validated in that order, and the code is not checked when the
            // phone fails.
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.show(R.string.member_register_deal_notice);
            } else if(LoginManager.checkPhoneInput(phone, phoneEdit) && LoginManager.checkAuthCodeInput(authCode, verifyEdit)) {
                SoftKeyboardHelper.hideKeyboard(getActivity());
                loginManager.requestQuickAccess(phone, authCode);
                showLoadingDialog(R.string.member_loginning, false);
            }
        }
    }

    public void onEventMainThread(ShareEvent event) {
        // ShareEvents are passed unchanged to loginManager on the main thread.
        loginManager.onEventReceived(event);
    }

    public void onEventMainThread(LoginEvent event){
        // Every LoginEvent only closes the loading dialog; its content is not read.
        dismissLoadingDialog();
    }

    public void onEventMainThread(AdEvent event) {
        List<Ads> data = event.ads;
        // Only the first ad of a non-empty type-441 list is used; other types, or null or empty
        // lists, leave the default header image.
        if(event.type == 441 && data != null && !data.isEmpty()){
            final Ads ads = data.get(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            int width = DensityUtils.getScreenWidth(mApp);
            // Keeps the ad's aspect ratio at full screen width, e.g. screen 1080 with ad 750x300
            // gives 1080*300/750 = 432. This is integer division, so the height is set only when
            // ads.width is positive.
            if (ads.width > 0) {
                params.height = width*ads.height/ads.width;
            }
            avatarView.setLayoutParams(params);
            ImageLoader.with(this).load(ads.img).fitCenter().into(avatarView);
            // A tap on the header then opens the ad's target through AdsNavigator.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsNavigator.navigate(ads, getActivity());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume. checkUpstreamSms runs only while isSmsWaiting is true;
        // onUpstreamSmsResult calls beginSmsWait right after opening the SMS composer, so coming
        // back from it lands here.
        loginManager.checkSendAuthFinished();
        if (loginManager.isSmsWaiting()) {
            loginManager.checkUpstreamSms();
        }
        if(getActivity() instanceof MemberLoginActivity) {
            ((MemberLoginActivity)getActivity()).fragmentTag = 1;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Matches the guarded register in initData; cancelAll runs only if initData created the
        // manager.
        EventBus.getDefault().unregister(this);
        if (loginManager != null) {
            loginManager.cancelAll();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // LoginManager is Parcelable, so its state is written under login_manager and read back in
        // onViewStateRestored.
        outState.putParcelable("login_manager", loginManager);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            LoginManager savedManager = savedInstanceState.getParcelable("login_manager");
            // The saved state is copied into the manager built earlier in initData rather than
            // replacing it, so the instance constructed with this fragment stays in use.
            if (savedManager != null && loginManager != null) {
                loginManager.copyFrom(savedManager);
            }
        }
    }

    void dialServiceTel() {
        // ACTION_CALL places the call directly and needs CALL_PHONE, so callers go through
        // RegisterCallPermission.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceTel)));
    }

    /**
     * Both denial callbacks show the same phone-permission toast.
     */
    void showCallPermissionDenied() {
        PermissionToast.show(getActivity(), R.string.string_permission_phone);
    }

    void showCallPermissionRationale() {
        PermissionToast.show(getActivity(), R.string.string_permission_phone);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is forwarded here; RegisterCallPermission ignores codes other
        // than 3.
        RegisterCallPermission.handleCallPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onCommonResult(CommonData result) {
        // A success shows the server message and starts the resend countdown that drives
        // onCountDownTick. A failure whose data equals auth opens the already-registered dialog;
        // any other failure only shows the message.
        if(result.success) {
            ToastUtils.show(result.message);
            loginManager.startCountDown();
        } else {
            if(TextUtils.equals(result.data,"auth")) {
                showPhoneRegisteredDialog();
            } else {
                ToastUtils.show(result.message);
            }
        }
    }

    @Override
    public void onQuickAccessResult(QuickAccessModel result) {
        if(result.success) {
            ToastUtils.show(R.string.member_login_success_login);
            // Needs phoneEdit, which is set only when the phone form was inflated; the typed phone
            // is passed along with the result.
            LoginManager.handleQuickAccessLogin(getActivity(), result, phoneEdit.getText().toString());
        }else {
            ToastUtils.show(result.message);
        }
    }

    @Override
    public void onUpstreamSmsResult(UpstreamSMS result) {
        if(result.success) {
            // A success without mSms does nothing. Otherwise the SMS app opens addressed to
            // mNumber with mContent prefilled, and beginSmsWait makes onResume call
            // checkUpstreamSms.
            if(result.mSms != null) {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.putExtra("sms_body", result.mSms.mContent);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.setData(Uri.parse("smsto:" + result.mSms.mNumber));
                startActivity(sendIntent);
                loginManager.beginSmsWait();
            }
        } else {
            ToastUtils.show(result.message);
        }
    }

    @Override
    public void onSmsVerified(UpstreamSMS result){
        // Fills in the verified code and hides the no-code link; both views exist only with the
        // phone form, while result.mSms must be non-null.
        if(verifyEdit != null){
            verifyEdit.setText(result.mSms.code);
        }
        if(verifyNoView != null){
            verifyNoView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getInputPhone() {
        // Returns null, not an empty string, when the phone form was not inflated.
        return phoneEdit == null ? null : phoneEdit.getText().toString();
    }

    @Override
    public String getInputAuthCode() {
        return verifyEdit == null ? null : verifyEdit.getText().toString();
    }

    @Override
    public void onCountDownFinish(){
        // When the countdown ends, the code button is enabled again with the retry label.
        if(phoneCodeView != null){
            phoneCodeView.setEnabled(true);
            phoneCodeView.setText("重新获取");
        }
    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {
        // Ticks are ignored unless both form views exist.
        if(phoneCodeView == null || verifyNoView == null){
            return;
        }
        phoneCodeView.setEnabled(false);
        // Shows whole seconds left: 45300 ms reads 45S后重发.
        phoneCodeView.setText(millisUntilFinished/1000+"S后重发");
        // Offer the upstream SMS option once the configured wait has elapsed
        if((60000-millisUntilFinished)/1000 == ConfigManager.getInstance().getmUpstreamSmsTime() && !verifyNoView.isShown()) {
            // Reached on the tick whose elapsed whole seconds equal the configured value, with a
            // 60000 ms countdown assumed: with 30 configured, 29800 ms left gives
            // (60000-29800)/1000 = 30; isShown keeps it from being set again.
            verifyNoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAuthCodeResult(AuthCodeData result) {
        if(result.success) {
            // A successful auth-code result is handed to LoginManager with the activity; a failure
            // only shows the server message.
            LoginManager.handleAuthCodeLogin(getActivity(), result);
        } else {
            ToastUtils.show(result.message);
        }
    }

    @Override
    public void onAuthCodeSent(String message) {
        // Shows a loading dialog with the given message; onRequestFinished dismisses it.
        showLoadingDialog(message);
    }

    @Override
    public void onRequestFinished() {
        dismissLoadingDialog();
    }
}
