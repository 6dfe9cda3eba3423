/*
 * Builds the settings screen: a list of rows that open profile, security, address, help, feedback,
 * about, rating and developer pages, plus push and sound toggles, a cache cleaner, a banner ad and
 * a logout or login button. onCreate reads preference snapshots, wires every row, then fills the
 * ad slot. Each onResume relabels the logout button and, when logged in, restarts the auth-status
 * and baby-profile requests, whose listeners write into views held as fields. Logout goes through
 * a confirmation dialog and a LoginOutRequest whose completion clears user data and closes the
 * screen.
 */
package com.valsaro.minebex.member.setting.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.ad.AdsEvent;
import com.valsaro.minebex.ad.MineBexAdsManager;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.baby.model.BabyProfileList;
import com.valsaro.minebex.baby.request.GetBabyProfileRequest;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.accountandsecurity.activity.AccountSecurityActivity;
import com.valsaro.minebex.member.login.request.LoginOutRequest;
import com.valsaro.minebex.member.realnameauth.activity.RealNameAuthActivity;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.ItemDetail;
import com.valsaro.minebex.module.hybird.HybridCache;
import com.valsaro.minebex.module.member.AuthResult;
import com.valsaro.minebex.module.member.AuthStatusManager;
import com.valsaro.minebex.module.member.AuthStatusRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.push.PushController;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The activity is reachable through two router paths, and the page-tracking annotation marks it
 * for analytics.
 */
@PageTrack
@Router(bundleName = "Member", value = {"bb/user/setting", "setting"})
public class UserSettingActivity extends BaseActivity {

    // Stays null until an auth-status response with a body arrives; the identity row does nothing
    // but log its click while this is null.
    private AuthResult authResult = null;
    // Fed by loadAuthStatus, which is re-run on every resume while logged in, so the description
    // text and saved verified flag are refreshed each time the screen returns to the front.
    private RequestListener<AuthResult> authListener = new RequestListener<AuthResult>() {

        @Override
        public void onSuccess(AuthResult result) {
            authResult = result;
            // A null result still overwrites the field above before returning, so the identity row
            // stops opening until a later response arrives, while the description text keeps its
            // previous value.
            if (null == authResult)
                return;
            authDescText.setText(authResult.mDesc);
            // Persists the verified flag so other screens can read it without making their own
            // request.
            AuthStatusManager.saveVerifiedStatus(authResult.isVerified);
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }

        @Override
        public void onComplete() {
        }
    };
    // Maps the baby status code to an icon: 0 and 1 both show the preparing icon, 2 the pregnant
    // icon, 3 the has-baby icon; any other code leaves the current icon unchanged.
    private RequestListener<BabyProfileList> babyProfileListener = new RequestListener<BabyProfileList>() {

        @Override
        public void onSuccess(BabyProfileList result) {
            // The status text is only replaced when the server sends one, so a missing text keeps
            // the layout's default.
            if (result.mBabyStatusText != null) {
                babyStatusText.setText(result.mBabyStatusText);
            }
            if (result.mBabyStatus == 0) {
                babyIcon.setImageResource(R.drawable.member_ic_prepare_baby);
            } else if (result.mBabyStatus == 1) {
                babyIcon.setImageResource(R.drawable.member_ic_prepare_baby);
            } else if (result.mBabyStatus == 2) {
                babyIcon.setImageResource(R.drawable.member_ic_pregnant_baby);
            } else if (result.mBabyStatus == 3) {
                babyIcon.setImageResource(R.drawable.member_ic_has_baby);
            }
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onComplete() {

        }
    };
    // The success and error callbacks are empty; all logout work sits in onComplete.
    private RequestListener<CommonData> logoutListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
            // User data is cleared before finish so the next screen sees a logged-out state.
            UserUtils.clearUserData();
            finish();
        }

        @Override
        public void onSuccess(CommonData result) {

        }

        @Override
        public void onError(Exception e) {

        }
    };
    private View personalProfileItem;
    private View babyStatusItem;
    private View accountSecurityItem;
    private View addressItem;
    private View cardInfoItem;
    private View identityItem;
    private View customerServiceItem;
    private View feedbackItem;
    private View aboutItem;
    private View evaluateItem;
    private View developerItem;
    private View checkPushItem;
    private View checkJingleItem;

    private View cleanCacheItem;
    private Button logoutButton;

    private CheckBox pushCheckBox;
    private CheckBox jingleCheckBox;
    // These three flags are read once in onCreate and are not reloaded on resume; they seed the
    // checkboxes and decide whether the sound row is shown.
    private boolean pushEnabled;
    private boolean jingleEnabled;
    private boolean cartSoundOn;

    private TextView authDescText;
    private TextView babyStatusText;
    private TextView adText;
    private AuthStatusRequest authStatusRequest;
    // Holds the new_version extra from the launching intent, or null; it changes the version label
    // and is forwarded to the about page.
    private String newVersion;
    private ImageView babyIcon;
    private RelativeLayout adLayout;
    private GetBabyProfileRequest babyProfileRequest;
    private LoginOutRequest logoutRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        // Order matters: settings must be loaded before initViews seeds the checkboxes from them,
        // and loadAds needs the ad views that initViews looks up.
        setContentView(R.layout.member_activity_new_setting);
        loadSettings();
        initViews();

        loadAds();
    }

    // Any unfinished earlier request is finished first so a stale response from a previous resume
    // cannot overwrite newer data.
    public void loadBabyProfile() {
        if (null != babyProfileRequest && !babyProfileRequest.isFinished) {
            babyProfileRequest.finish();
        }
        babyProfileRequest = new GetBabyProfileRequest();
        babyProfileRequest.setRequestListener(babyProfileListener);
        RequestBlocker.sendRequest(babyProfileRequest);
    }

    // Same cancel-then-replace pattern as loadBabyProfile, but this request goes through the
    // activity's request queue rather than RequestBlocker.
    private void loadAuthStatus() {
        if (null != authStatusRequest && !authStatusRequest.isFinished) {
            authStatusRequest.finish();
            authStatusRequest = null;
        }
        authStatusRequest = new AuthStatusRequest();
        authStatusRequest.setRequestListener(authListener);
        addRequestToQueue(authStatusRequest);
    }

    // Push state comes from preferences with a context, the sound switch from a static preference,
    // and whether the sound row exists at all from remote config.
    private void loadSettings() {
        pushEnabled = PrefUtils.isPushEnabled(this);
        jingleEnabled = PrefUtils.isJingleOn();
        cartSoundOn = ConfigManager.getInstance().isAddCartSoundOn();
    }

    private void initViews() {

        authDescText = (TextView) findViewById(R.id.tv_account_center_renzhen);

        personalProfileItem = findViewById(R.id.rl_new_setting_personal_profile);
        babyStatusItem = findViewById(R.id.rl_new_setting_baby_status);
        accountSecurityItem = findViewById(R.id.rl_new_setting_account_security);
        addressItem = findViewById(R.id.rl_new_setting_address);
        cardInfoItem = findViewById(R.id.rl_new_setting_card_info);
        identityItem = findViewById(R.id.rl_new_setting_identy);
        customerServiceItem = findViewById(R.id.rl_new_setting_customer_service);
        feedbackItem = findViewById(R.id.rl_new_setting_feedback);
        aboutItem = findViewById(R.id.rl_new_setting_about_minebex);
        evaluateItem = findViewById(R.id.rl_new_setting_evaluate);
        developerItem = findViewById(R.id.rl_new_setting_dev);
        adLayout = (RelativeLayout) findViewById(R.id.rl_settings_ad);
        adText = (TextView) findViewById(R.id.tv_settings_ad_text);
        babyStatusText = (TextView) findViewById(R.id.tv_baby_status);
        babyIcon = (ImageView) findViewById(R.id.iv_setting_ic_baby);
        TextView versionView = (TextView) findViewById(R.id.version);
        // The developer row is made visible only in debug builds.
        if (Logger.DEBUG) {
            developerItem.setVisibility(View.VISIBLE);
        }
        String versionName = DeviceUtils.getVersionName(this);
        // The version label is left at its layout default when the name comes back as "unknown" in
        // any letter case; otherwise it reads like "v" plus the name.
        if (!versionName.equalsIgnoreCase("unknown")) {
            versionView.setText("v" + versionName);
        }
        if (getIntent() != null) {
            newVersion = getIntent().getStringExtra("new_version");
            // A new_version extra overrides the plain version label with a notice in red,
            // replacing the text set just above.
            if (newVersion != null) {
                versionView.setText("发现新版本v" + newVersion);
                versionView.setTextColor(getResources().getColor(R.color.bg_red_ff4965));
            }
        }
        cleanCacheItem = findViewById(R.id.rl_new_setting_clean_cache);

        checkPushItem = findViewById(R.id.ll_new_setting_check_push);
        checkJingleItem = findViewById(R.id.ll_new_setting_check_jingle);
        logoutButton = (Button) findViewById(R.id.btn_new_setting_logout);

        pushCheckBox = (CheckBox) findViewById(R.id.cb_new_setting_check_push);
        jingleCheckBox = (CheckBox) findViewById(R.id.cb_new_setting_check_jingle);

        // The checkbox is seeded before its listener is attached, so setting the initial state
        // does not trigger the confirmation dialog.
        pushCheckBox.setChecked(pushEnabled);


        // Each login-gated row acts only when requireLogin returns false; the analytics event is
        // logged on every click, whether or not the row opened anything.
        identityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberRouter.requireLogin(mContext)) {
                    // The auth result is passed to the real-name page as a Parcelable extra, so
                    // the row opens only after loadAuthStatus has produced a non-null result.
                    if (authResult != null) {
                        Intent intent = new Intent(UserSettingActivity.this, RealNameAuthActivity.class);
                        intent.putExtra("auth_result", (android.os.Parcelable) authResult);
                        AddressRouter.openActivity(UserSettingActivity.this, intent);
                    }
                }
                analyse("设置_实名认证_点击");
            }
        });
        personalProfileItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberRouter.requireLogin(mContext)) {
                    Intent intent = new Intent(UserSettingActivity.this, SelfInfoActivity.class);
                    AddressRouter.openActivity(UserSettingActivity.this, intent);
                }
                analyse("设置_个人资料_点击");
            }
        });

        babyStatusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberRouter.requireLogin(mContext)) {
                    Intent intent = new Intent(UserSettingActivity.this, BabyProfileActivity.class);
                    AddressRouter.openActivity(UserSettingActivity.this, intent);
                }
                analyse("设置页面_孕育状态_点击");

            }
        });

        accountSecurityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberRouter.requireLogin(mContext)) {
                    Intent intent = new Intent(UserSettingActivity.this, AccountSecurityActivity.class);
                    AddressRouter.openActivity(UserSettingActivity.this, intent);
                }
                analyse("设置_账户与安全_点击");

            }
        });

        addressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberRouter.requireLogin(mContext)) {
                    AddressRouter.openAddress(UserSettingActivity.this);
                }
                analyse("设置_收货地址_点击");
            }
        });

        cardInfoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberRouter.requireLogin(mContext)) {
                    HBRouter.open(UserSettingActivity.this, "minebex://bb/user/credential_list");
                }
                analyse("设置_证件信息_点击");
            }
        });

        customerServiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row checks login directly instead of using requireLogin; when logged out it
                // shows a toast and routes to the login page.
                if (AccountManager.isLogin()) {
                    ConfigManager manager = ConfigManager.getInstance();
                    String serverInfo = manager.getCustomServer();
                    // Append the source parameter with '&' if the URL already has a query
                    String seriverHelpUrl = UserUtils.buildTrustLoginUrl(serverInfo != null && serverInfo.contains("?") ?
                            serverInfo + "&sourceid=settings" : serverInfo + "?sourceid=settings");
                    // The help page class is resolved through the router, then launched with the
                    // built URL, a fixed title and sharing turned off; NEW_TASK is set on the
                    // intent.
                    Class<?> helpWebActivityClass = HBRouter.getActivityName("minebex://bb/base/custom_help");
                    Intent helpWebIntent = new Intent(UserSettingActivity.this, helpWebActivityClass);
                    helpWebIntent.putExtra("url", seriverHelpUrl);
                    helpWebIntent.putExtra("title", "客服与帮助");
                    helpWebIntent.putExtra("display_share", false);
                    helpWebIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AddressRouter.startActivity(UserSettingActivity.this, helpWebIntent);
                } else {
                    ToastUtils.showToast(R.string.tips_login_first);
                    HBRouter.open(UserSettingActivity.this, "minebex://bb/user/login");
                }

                analyse("设置_客服中心_点击");
            }
        });

        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent feedbackWebViewIntent = MemberRouter.webviewIntent(UserSettingActivity.this);

                // The built-in URL is used only when config has no feedback link; a configured
                // link gets "?source=setting" appended to it.
                String feedbackUrl = "http://m.shop.example/help/feedback.html?source=setting";
                ConfigManager manager = ConfigManager.getInstance();
                if (!TextUtils.isEmpty(manager.getFeedBackLink()))
                    feedbackUrl = manager.getFeedBackLink() + "?source=setting";
                feedbackWebViewIntent.putExtra("url", feedbackUrl);
                AddressRouter.startActivity(UserSettingActivity.this, feedbackWebViewIntent);
                analyse("设置_意见与反馈_点击");
            }
        });

        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this screen was opened with a new version, it is passed on as the
                // new_version query parameter of the about route; otherwise the plain route is
                // opened.
                if (newVersion != null)
                    HBRouter.open(UserSettingActivity.this, String.format("minebex://bb/user/about_minebex?new_version=%s", newVersion));
                else
                    HBRouter.open(UserSettingActivity.this, String.format("minebex://bb/user/about_minebex"));

                analyse("设置_关于贝贝_点击");
            }
        });

        evaluateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this package through a market URI; if opening it throws
                // ActivityNotFoundException, a toast is shown instead and the click is still
                // logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + Consts.PACKAGE_NAME));
                    AddressRouter.openActivity(UserSettingActivity.this, intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(R.string.member_rate_no_market);
                }
                analyse("设置_亲给个好评吧_点击");
            }
        });

        cleanCacheItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the cache clearing through the shared task executor; the task shows its own
                // loading dialog and toast.
                UserUtils.executeTask(new ClearCacheTask());
                analyse("设置_清理缓存_点击");
            }
        });

        developerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBRouter.open(UserSettingActivity.this, String.format("minebex://bb/user/development"));
                analyse("设置_开发者选项_点击");
            }
        });


        // Tapping anywhere on the row toggles the checkbox, which then runs the change listener
        // below.
        checkPushItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushCheckBox.toggle();
            }
        });
        pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows a dialog that cannot be cancelled by back or outside taps; the
                // positive button calls disablePush, the negative one unchecks the box, which
                // fires this listener again with false and calls enablePush.
                if (isChecked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingActivity.this);
                    builder.setTitle(getString(R.string.member_setting_baidu_unbind_title));
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.member_setting_baidu_unbind_warning))
                            .setNegativeButton(R.string.member_setting_baidu_unbind_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            pushCheckBox.setChecked(false);
                                        }
                                    }).setPositiveButton(R.string.member_setting_baidu_unbind_sure,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int arg1) {
                                    PushController.disablePush(mContext);
                                }
                            }).show();
                } else {
                    PushController.enablePush(mContext);
                }
            }
        });
        // The sound row exists only when remote config turns the cart sound on; otherwise it is
        // hidden and its listeners are never attached.
        if (cartSoundOn) {
            checkJingleItem.setVisibility(View.VISIBLE);
            checkJingleItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jingleCheckBox.toggle();
                }
            });

            // Seeded before the listener is attached, for the same reason as the push checkbox.
            jingleCheckBox.setChecked(jingleEnabled);
            jingleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The toast is chosen by reading the preference back after writing it, so it
                    // shows the stored state rather than the raw checkbox value.
                    PrefUtils.setJingleOn(isChecked);
                    if (PrefUtils.isJingleOn()) {
                        ToastUtils.showText("已打开音效提醒");
                    } else {
                        ToastUtils.showText("已关闭音效提醒");
                    }
                }
            });
        } else {
            checkJingleItem.setVisibility(View.GONE);
        }

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLoggedIn may refresh an empty session as a side effect before the dialog
                // opens.
                if (isLoggedIn()) {
                    showLogoutDialog();
                } else {
                    HBRouter.open(UserSettingActivity.this, "minebex://bb/user/login");
                }
                analyse("设置_退出当前账号_点击");
            }
        });

    }

    // Only the first banner of the settings type is used; the slot is hidden when the list is
    // null, empty or starts with a null entry.
    private void loadAds() {
        final List<Ads> ads = MineBexAdsManager.getInstance().getAds(MineBexAdsManager.AdsType.NewSettingsBanners);
        if (ads != null && ads.size() > 0 && ads.get(0) != null) {
            adLayout.setVisibility(View.VISIBLE);
            adText.setText(ads.get(0).title);
            ImageLoader.with(mContext).load(ads.get(0).img)
                    .listener(new ImageLoadListener() {

                        @Override
                        public void onLoadStarted(View view) {

                        }

                        @Override
                        public void onLoadSuccessed(View view, String imageUri, Object loadedImage) {
                            if (loadedImage instanceof Bitmap) {
                                // The bundled about icon is used only as a size template, so the
                                // remote bitmap is drawn at the same intrinsic width and height as
                                // the local icon.
                                Drawable drawable = getResources().getDrawable(R.drawable.member_set_ico_about);
                                Bitmap b = (Bitmap) loadedImage;
                                Drawable iconDrawable = new BitmapDrawable(b);
                                iconDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                adText.setCompoundDrawables(iconDrawable, null, null, null);
                            } else {
                                // If the loader returns something other than a Bitmap, the bundled
                                // icon is shown at its minimum size, the same as on failure.
                                Drawable drawable = getResources().getDrawable(R.drawable.member_set_ico_about);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                adText.setCompoundDrawables(drawable, null, null, null);
                            }

                        }

                        @Override
                        public void onLoadFailed(View view, String imageUri, String failReason) {
                            Drawable drawable = getResources().getDrawable(R.drawable.member_set_ico_about);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            adText.setCompoundDrawables(drawable, null, null, null);

                        }
                    }).fetch();
            // The click uses the same first ad captured in the final list, so a later reload
            // through the ads event installs a new listener with the new list.
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsNavigator.navigate(ads.get(0), mContext);
                }
            });
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    // Runs on every return to the screen, so the button label and the two server-backed rows
    // reflect login changes made on other pages.
    @Override
    protected void onResume() {
        if (isLoggedIn()) {
            logoutButton.setText(getResources().getString(R.string.member_setting_logout));
        } else {
            logoutButton.setText(getResources().getString(R.string.go_to_login));
        }

        // Both requests are skipped when logged out, leaving the auth and baby views as they were.
        if (AccountManager.isLogin()) {
            loadAuthStatus();
            loadBabyProfile();
        }

        super.onResume();
    }

    // Returns the raw login flag, and when logged in with an empty session, asks for a session
    // refresh before returning true.
    private boolean isLoggedIn() {
        boolean lastLoginStatus = false;
        if (AccountManager.isLogin()) {
            if (AccountManager.getSession().isEmpty()) {
                AccountManager.refreshSession();
            }
            lastLoginStatus = true;
        }
        return lastLoginStatus;
    }

    private void showLogoutDialog() {

        // The ItemDetail event is posted each time the dialog opens, before the user confirms or
        // cancels.
        EventBus.getDefault().post(new ItemDetail());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.member_title_remove_product);
        builder.setMessage(R.string.message_logout);
        builder.setNegativeButton(R.string.dialog_btn_cancel, null);
        builder.setPositiveButton(R.string.dialog_btn_sure,
                new DialogInterface.OnClickListener() {

                    // Confirming starts the logout request; clearing data and closing the screen
                    // happen in logoutListener's onComplete.
                    public void onClick(DialogInterface dialog, int which) {
                        logoutRequest = new LoginOutRequest();
                        logoutRequest.setRequestListener(logoutListener);
                        RequestBlocker.sendRequest(logoutRequest);
                    }
                });
        builder.show();
    }

    // Dismisses any loading dialog still shown, such as one left by a cache clear that has not
    // finished, before the activity is torn down.
    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    // By EventBus's naming convention this runs on the main thread; banner events of other types
    // are ignored, and a matching one re-runs loadAds to refresh the slot.
    public void onEventMainThread(AdsEvent event) {
        if (event.adsType == MineBexAdsManager.AdsType.NewSettingsBanners) {
            loadAds();
        }
    }

    // Inner class, so it can use the activity's loading dialog; image caches are cleared on the UI
    // thread before the background step and the hybrid cache during it.
    public class ClearCacheTask extends AsyncTask<Object, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading dialog is shown before any clearing starts and is dismissed in
            // onClearFinished.
            showLoadingDialog(R.string.member_clearing, false);
            ImageLoader.clearMemoryCache(getApplicationContext());
            ImageLoader.clearDiskCache(getApplicationContext());
        }

        @Override
        protected String doInBackground(Object... args) {
            try {
                HybridCache.clear();
            } catch (Exception e) {
                Logger.error("setting: ", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onClearFinished(result);
        }

        /**
         * Closes the loading dialog and reports success; the result argument is always null here.
         */
        protected void onClearFinished(String result) {
            dismissLoadingDialog();
            ToastUtils.showToast(R.string.member_cache_cleared);
        }

    }

}
