/*
 * Hosts the account-cancellation flow for three router paths, showing the logout, verify or result
 * fragment according to the router_target extra. Each fragment receives the intent's extras plus
 * an analyse_target naming its path. Hosted fragments write pageState, and the logout fragment
 * sets it to 1 on resume. The activity saves pageState across recreation, uses it to pick a
 * fragment on restore, and lets back presses through only on pages 1 and 2. Swipe-back is turned
 * off, so leaving depends on the back handling here.
 */
package com.calnerex.beidai.cancellation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.calnerex.beidai.cancellation.fragment.CancelFragment;
import com.calnerex.beidai.cancellation.fragment.ResultFragment;
import com.calnerex.beidai.cancellation.fragment.VerifyFragment;
import com.calnerex.beidai.util.EventTracker;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.utils.FragmentHelper;

@Router(bundleName = "Home", value = {"bbd/user/logout", "bbd/cancel/verify", "bbd/cancel/result"})
@PageTrack(value = "账户注销")
public class CancellationActivity extends BdBaseSwipeBackActivity {

    private FragmentHelper fragmentHelper;

    // Written by the hosted fragments. 1 stands for the logout page, and 2 is treated as the
    // verify page by restore and back handling.
    public int pageState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_cancellation);
        setSwipeBackEnable(false);
        fragmentHelper = new FragmentHelper(this);
        showTargetFragment();
    }

    private void showTargetFragment() {
        Bundle bundle = getIntent().getExtras();
        String target;
        if (bundle != null) {
            // A missing or unknown target falls back to the logout page, as does an intent with no
            // extras at all.
            target = bundle.getString("router_target", "");
            if (TextUtils.equals(target, "bbd/user/logout")) {
                showLogoutFragment();
            } else if (TextUtils.equals(target, "bbd/cancel/verify")) {
                showVerifyFragment();
            } else if (TextUtils.equals(target, "bbd/cancel/result")) {
                showResultFragment();
            } else {
                showLogoutFragment();
            }
        } else {
            showLogoutFragment();
        }
    }

    private void showLogoutFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The fragment gets every routed extra plus this key naming the page for analytics.
        bundle.putString("analyse_target", "bbd/user/logout");
        fragmentHelper.showFragment(CancelFragment.class.getName(), bundle);
    }

    private void showVerifyFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("analyse_target", "bbd/cancel/verify");
        fragmentHelper.showFragment(VerifyFragment.class.getName(), bundle);
    }

    private void showResultFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("analyse_target", "bbd/cancel/result");
        fragmentHelper.showFragment(ResultFragment.class.getName(), bundle);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the old intent and showTargetFragment
        // would route on the old target.
        setIntent(intent);
        showTargetFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onRestoreInstanceState can bring back the matching fragment after
        // recreation.
        outState.putInt("fragment_tag", pageState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            Object savedState = savedInstanceState.get("fragment_tag");
            if (savedState != null) {
                // A saved 2 reopens the verify page and a saved 1 the logout page. Any other
                // saved value keeps the page that onCreate picked from the intent.
                if ((int) savedState == 2) {
                    showVerifyFragment();
                } else if ((int) savedState == 1) {
                    showLogoutFragment();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is passed on only on pages 1 and 2, each with its own event. For any other
        // pageState, including the initial 0, the press is consumed and nothing happens.
        if (pageState == 1) {
            super.onBackPressed();
            EventTracker.track("e_name", "注销页_返回");
        } else if (pageState == 2) {
            super.onBackPressed();
            EventTracker.track("e_name", "注销验证页_返回");
        }
    }
}
