/*
 * Shows one of three account pages (login, register or phone binding) in a single container
 * through a FragmentSwitcher, chosen from the router_target extra of the launching intent. Each
 * page receives the intent's extras plus an analyse_target naming its route. A later intent
 * carrying a token is passed to a LoginFragment that is showing, and any AccountEvent from
 * EventBus ends the activity with RESULT_OK. The saved fragmentTag decides which page is rebuilt
 * when state is restored.
 */
package com.calnerex.beidai.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.login.fragment.BindFragment;
import com.calnerex.beidai.login.fragment.LoginFragment;
import com.calnerex.beidai.login.fragment.RegisterFragment;
import com.valsaro.minebex.account.AccountEvent;
import com.valsaro.minebex.utils.FragmentSwitcher;

import de.greenrobot.event.EventBus;

/**
 * The last route, bb/user/login, matches no case in routeToFragment, so it opens the login page
 * like any unknown target.
 */
@Router(bundleName = "Beidai", value = {"bbd/user/login", "bbd/user/register", "bbd/user/bind_phone", "bb/user/login"})
public class LoginActivity extends BdPlainActivity {

    private FragmentSwitcher fragmentSwitcher;

    // This value is saved with the instance state. On restore, 1 reopens the register page, a bind
    // target reopens the bind page, and any other value opens the login page.
    public int fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_login_new);

        // Created before routeToFragment, because every show method replaces the fragment through
        // it.
        fragmentSwitcher = new FragmentSwitcher(this);
        routeToFragment();
        // Registered after the first page is shown; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void routeToFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras, an empty target and any target other than the register or bind
            // routes all open the login page.
            String target = bundle.getString("router_target", "");
            if (TextUtils.equals(target, "bbd/user/login")) {
                showLoginFragment();
            } else if (TextUtils.equals(target, "bbd/user/register")) {
                showRegisterFragment();
            } else if (TextUtils.equals(target, "bbd/user/bind_phone")) {
                showBindFragment();
            } else {
                showLoginFragment();
            }
        } else {
            showLoginFragment();
        }
    }

    /**
     * 显示登录页面
     */
    public void showLoginFragment() {
        // Passes the launching intent's extras to the fragment, or an empty bundle when there are
        // none, with analyse_target set to this page's route; the other show methods follow the
        // same pattern.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("analyse_target", "bbd/user/login");
        fragmentSwitcher.replaceFragment(LoginFragment.class.getName(), bundle);
    }

    public void showRegisterFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("analyse_target", "bbd/user/register");
        fragmentSwitcher.replaceFragment(RegisterFragment.class.getName(), bundle);
    }

    /**
     * 显示绑定页面
     */
    public void showBindFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("analyse_target", "bbd/user/bind_phone");
        fragmentSwitcher.replaceFragment(BindFragment.class.getName(), bundle);
    }

    // Takes the same arguments as showRegisterFragment but replaces the fragment through the
    // animated call, passing four animation resources for the transition.
    public void showRegisterFragmentAnimated() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("analyse_target", "bbd/user/register");
        fragmentSwitcher.replaceFragmentAnimated(true, RegisterFragment.class.getName(), bundle, R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // HBRouter reads the token from the new intent's extras; without a non-empty token the
        // intent only replaces the stored one.
        String token = HBRouter.getString(getIntent().getExtras(), "token");
        if (!TextUtils.isEmpty(token)) {
            // The token reaches the page only when the fragment found under LoginFragment's class
            // name as its tag is a LoginFragment; with any other page showing, the token is
            // dropped.
            if (getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName()) instanceof LoginFragment) {
                ((LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName())).onAccountSelected(token);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so account events stop arriving after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AccountEvent event) {
        /** 用户登录状态变化
         *  调用setResult和finish
         **/
        setResult(RESULT_OK);
        // The event's contents are not checked, so any account change closes this page and returns
        // RESULT_OK to a caller that started it for a result.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as an int under fragment_tag, which onRestoreInstanceState reads back.
        outState.putInt("fragment_tag", fragmentTag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the page picked here replaces the one routeToFragment already
        // showed from the intent.
        if (savedInstanceState != null && savedInstanceState.get("fragment_tag") != null) {
            if ((Integer) savedInstanceState.get("fragment_tag") == 1) {
                showRegisterFragment();
            } else if (TextUtils.equals(getIntent().getStringExtra("router_target"), "bbd/user/bind_phone")) {
                showBindFragment();
            } else {
                showLoginFragment();
            }
        }
    }
}
