/*
 * A login and register screen reached by four router addresses. onCreate shows the login or
 * register fragment according to the "router_target" extra. Each show method passes the intent's
 * extras, plus an "analyse_target" naming the page, to FragmentSwitcher. The screen listens on
 * EventBus from onCreate until onDestroy, and an AccountEvent closes it with RESULT_OK.
 * fragmentTag is saved with the state; on restore, 1 shows the register fragment and any other
 * value shows login.
 */
package com.valsaro.minebex.member.login.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.account.AccountEvent;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.fragment.LoginWechatFragment;
import com.valsaro.minebex.member.login.fragment.RegisterWechatFragment;
import com.valsaro.minebex.utils.FragmentSwitcher;
import com.valsaro.minebex.utils.StatusBarUtils;

import de.greenrobot.event.EventBus;

@Router(bundleName = "Member", value = {"bb/user/login", "login", "bb/user/register", "register"})
public class MemberLoginActivity extends BaseActivity {
    private FragmentSwitcher fragmentSwitcher;
    public int fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        // Window flags are set here, before the content view is attached; a failure only prints
        // its trace and the screen still opens.
        setupStatusBar();
        setContentView(R.layout.member_activity_login_new);
        fragmentSwitcher = new FragmentSwitcher(this);
        chooseInitialFragment();
        // The registration is paired with the unregister in onDestroy, so the screen stops hearing
        // events once it is gone.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("NewApi")
    private void setupStatusBar() {
        try {
            // On API 21 and up the status bar is transparent and the layout is drawn under it. API
            // 19 and 20 use the translucent flag instead. Older versions get only StatusBarUtils'
            // style.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            StatusBarUtils.applyStatusBarStyle(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 选择起初的fragment
     */
    private void chooseInitialFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing target reads as "", which falls to the last branch. For example,
            // "register" shows the register fragment, while "bb/user/settings" or no extras show
            // login.
            String target = bundle.getString("router_target", "");
            if (TextUtils.equals(target, "bb/user/login") || TextUtils.equals(target, "login")) {
                showLoginFragment();
            } else if (TextUtils.equals(target, "bb/user/register") || TextUtils.equals(target, "register")) {
                showRegisterFragment();
            } else {
                showLoginFragment();
            }
        } else {
            showLoginFragment();
        }
    }

    public void showLoginFragment() {
        Bundle bundle = getIntent().getExtras();
        // The intent may carry no extras; a new bundle still lets the fragment receive
        // analyse_target.
        if (bundle == null) {
            bundle = new Bundle();
        }
        String analysisTarget = "bb/user/login";
        bundle.putString("analyse_target", analysisTarget);
        fragmentSwitcher.showFragment(LoginWechatFragment.class.getName(), bundle);
    }

    public void showRegisterFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        String analysisTarget = "bb/user/register";
        bundle.putString("analyse_target", analysisTarget);
        fragmentSwitcher.showFragment(RegisterWechatFragment.class.getName(), bundle);
    }

    public void showRegisterFragmentAnimated() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        String analysisTarget = "bb/user/register";
        bundle.putString("analyse_target", analysisTarget);
        // Shows the same page as showRegisterFragment, with the same bundle, but switched with
        // slide animations.
        fragmentSwitcher.replaceFragmentAnimated(true, RegisterWechatFragment.class.getName(), bundle,
                R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // EventBus calls this on the main thread; after a login or register succeeds, the opener gets
    // RESULT_OK.
    public void onEventMainThread(AccountEvent accountEvent) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fragment_tag", fragmentTag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // putInt always stores the key, so it is present whenever the state was saved. Tag 1 shows
        // register and 0 shows login, on top of the fragment that onCreate chose.
        if (savedInstanceState != null && savedInstanceState.get("fragment_tag") != null) {
            if ((Integer) savedInstanceState.get("fragment_tag") == 1) {
                showRegisterFragment();
            } else {
                showLoginFragment();
            }
        }
    }
}
