/*
 * Runs the real-name verification screen for several routes, choosing one of two modes from a
 * config switch. With the switch on, it inflates a single static view into ll_main: the holder's
 * name and card number if authResult says verified, otherwise an empty-state button that opens a
 * web page at authUrl. With the switch off, it hosts a fragment flow: showStep stores a step
 * number and navigateToStep swaps in the matching fragment, and the fragments call showStep to
 * move forward. A failure posted on EventBus as AuthFailedEvent jumps the flow to step 4, and
 * pressing back on steps 4 or 5 closes the activity.
 */
package com.valsaro.minebex.member.realnameauth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.realnameauth.event.AuthFailedEvent;
import com.valsaro.minebex.member.realnameauth.fragment.RealNameAuthBankFragment;
import com.valsaro.minebex.member.realnameauth.fragment.RealNameAuthCodeFragment;
import com.valsaro.minebex.member.realnameauth.fragment.RealNameAuthFailedFragment;
import com.valsaro.minebex.member.realnameauth.fragment.RealNameAuthFirstFragment;
import com.valsaro.minebex.member.realnameauth.fragment.RealNameAuthIDCardFragment;
import com.valsaro.minebex.member.realnameauth.fragment.RealNameAuthSuccessFragment;
import com.valsaro.minebex.member.realnameauth.fragment.RealNameBankCartVerifyFragment;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.module.member.AuthResult;
import com.valsaro.minebex.utils.FragmentSwitcher;
import com.valsaro.minebex.views.EmptyView;

import de.greenrobot.event.EventBus;

/**
 * 实名认证流程
 */

@Router(bundleName = "member", value = {"bb/c2c/real_name_auth",
        "bb/c2c/identify_code", "bb/c2c/id_card_info", "bb/c2c/entry_card_num",
        "bb/c2c/real_name_entry_code", "bb/c2c/real_name_auth_failed"},
        isPublic = false)
public class RealNameAuthActivity extends BaseActivity {

    // Created only in the fragment-flow branch of initAuthFlow; navigateToStep relies on it, so
    // steps can only be shown after that branch has run.
    private FragmentSwitcher fragmentSwitcher;
    private AuthResult authResult;
    // Web page opened by the unauthorized view's button; set only when the config switch is on,
    // and read when the button is clicked.
    private String authUrl;
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_attach);
        checkLogin();
        initAuthFlow();
    }

    private void initAuthFlow() {
        // May be null when the caller passes no result; both branches below treat null the same as
        // not verified.
        authResult = getIntent().getParcelableExtra("auth_result");
        mActionBar.setTitle("实名认证");
        // Decides between the static web-based view and the native step-by-step fragment flow;
        // nothing else in this method runs for the other mode.
        boolean isOpen = ConfigManager.getInstance().isAntRealNameAuthSwitchOpen();
        if (isOpen) { // 打开ANT
            String url = ConfigManager.getInstance().getRealNameAuthUrl();
            if (!TextUtils.isEmpty(url)) {
                authUrl = url;
            } else {
                // Built-in fallback used when the configured address is empty or null.
                authUrl = "http://m.shop.example/app/realname_auth/authing.html";
            }
            if (authResult == null || !authResult.isVerified) {
                showUnauthorizedView();
            } else {
                showSuccessView();
            }
        } else {
            // Set by callers that arrive from an auth prompt; it skips the start page and goes
            // straight to phone code or ID entry.
            boolean isShowAuthDialog = getIntent().getBooleanExtra("auth_dialog", false);
            MinebexUserInfo currentUser = AccountManager.getCurrentUser();
            fragmentSwitcher = new FragmentSwitcher(this);
            // Registration lets onEventMainThread receive AuthFailedEvent from the fragments;
            // onDestroy unregisters it.
            EventBus.getDefault().register(this);

            Bundle bundle = new Bundle();
            bundle.putParcelable("auth_result", authResult);
            // Start step by input: no result plus auth_dialog true gives step 1 when the user has
            // a phone number and step 2 when not (there is no phone to send a code to). No result
            // without the flag gives step 0. A verified result gives step 5, and an unverified one
            // gives step 0. Steps 1 and 2 get no bundle.
            if (authResult == null) {
                if (isShowAuthDialog) {
                    if (currentUser == null || TextUtils.isEmpty(currentUser.mTelephone)) {
                        showStep(2, null);
                    } else {
                        showStep(1, null);
                    }
                } else {
                    showStep(0, bundle);
                }
            } else {
                if (authResult.isVerified) {
                    showStep(5, bundle);
                } else {
                    showStep(0, bundle);
                }
            }
        }
    }

    // Sends a logged-out user to login and finishes this activity. A logged-in user whose cached
    // profile is empty gets a refresh, so later reads such as mTelephone can be filled.
    private boolean checkLogin() {
        if (AccountManager.isLogin()) {
            if (AccountManager.getCurrentUser().isEmpty()) {
                AccountManager.refreshUser();
            }
            return true;
        } else {
            AddressRouter.startLoginActivity(this, MemberRouter.loginIntent(this));
            finish();
            return false;
        }
    }

    // Last step passed to showStep; onBackPressed reads it to decide whether back should close the
    // activity.
    private int currentStep;

    /**
     * @param step 0 开始认证流程，1 输入验证码，2 身份证信息，3 银行卡验证，4 显示失败提示，
     * 5 显示实名认证成功的提示，7 银行卡支付验证
     */
    public void showStep(int step, Bundle bundle) {
        currentStep = step;
        navigateToStep(bundle);
    }

    // Maps currentStep to a fragment class name. Steps 2, 3 and 7 use right-in and left-out
    // animations, and the reverse pair for going back. A value with no branch, such as 6, changes
    // nothing on screen, but currentStep still keeps it.
    private void navigateToStep(Bundle extras) {
        if (currentStep == 0) {
            fragmentSwitcher.showFragment(RealNameAuthFirstFragment.class.getName(), extras);
        } else if (currentStep == 1) {
            fragmentSwitcher.showFragment(RealNameAuthCodeFragment.class.getName(), extras);
        } else if (currentStep == 2) {
            fragmentSwitcher.showFragmentWithAnimation(true, RealNameAuthIDCardFragment.class.getName(), extras, R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        } else if (currentStep == 3) {
            fragmentSwitcher.showFragmentWithAnimation(true, RealNameBankCartVerifyFragment.class.getName(), extras, R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        } else if (currentStep == 4) {
            fragmentSwitcher.showFragment(RealNameAuthFailedFragment.class.getName(), extras);
        } else if (currentStep == 5) {
            fragmentSwitcher.showFragment(RealNameAuthSuccessFragment.class.getName(), extras);
        } else if (currentStep == 7) {
            fragmentSwitcher.showFragmentWithAnimation(true, RealNameAuthBankFragment.class.getName(), extras, R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        }
    }

    // Delivered on the main thread for each AuthFailedEvent, for example when the bank fragment's
    // result polling times out, and replaces the current step with the failure page.
    public void onEventMainThread(AuthFailedEvent event) {
        showStep(4, null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the failure and success pages close the whole activity
        // rather than stepping back into the form.
        if (currentStep == 4 || currentStep == 5) {
            finish();
        }
    }

    // Only called when authResult is non-null and verified, so the fields read here come from the
    // intent's result.
    private void showSuccessView() {
        container = (LinearLayout) findViewById(R.id.ll_main);
        // add success view
        View successView = getLayoutInflater().inflate(R.layout.member_realname_auth_sucess, null);
        TextView name = (TextView) successView.findViewById(R.id.tv_name);
        TextView id = (TextView) successView.findViewById(R.id.tv_id);
        name.setText(authResult.mFullName);
        id.setText(authResult.mCardNumber);
        container.addView(successView);
    }

    private void showUnauthorizedView() {
        container = (LinearLayout) findViewById(R.id.ll_main);
        // add unauthorized view
        View failedView = getLayoutInflater().inflate(R.layout.member_realname_goto_auth, null);
        EmptyView emptyView = (EmptyView) failedView.findViewById(R.id.empty_view);
        // The click listener reads authUrl when it is clicked and opens it in the web view screen
        // under the same title.
        emptyView.showEmpty(-9, null, "暂无证件信息",
                "前往实名认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = MemberRouter.webviewIntent
                                (RealNameAuthActivity.this);
                        intent.putExtra("url", authUrl);
                        intent.putExtra("title", "实名认证");
                        AddressRouter.startActivity(RealNameAuthActivity.this, intent);
                    }
                });
        container.addView(failedView);
    }
}
