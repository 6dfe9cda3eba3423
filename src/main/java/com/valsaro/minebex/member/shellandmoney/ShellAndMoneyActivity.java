/*
 * Hosts the wallet screen, with the toolbar helper turned off. It adds ShellAndMoneyFragment to
 * contentFrame only when the fragment manager does not already hold one. It then builds a
 * ShellAndMoneyPresenter from a new model and that fragment, and the presenter's constructor hands
 * itself to the fragment through onResult.
 */
package com.valsaro.minebex.member.shellandmoney;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.member.R;

@Router(bundleName = "Member", value = {"bb/user/shell", "shell", "bb/user/balance", "balance"}, login = true)
@PageTrack(pageName = "我的钱包")
public class ShellAndMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.member_activity_shellandmoney);


        ShellAndMoneyFragment shellAndMoneyFragment =
                (ShellAndMoneyFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // After the activity is recreated, the fragment manager may already hold the fragment, so
        // it is reused instead of a second one being added.
        if (shellAndMoneyFragment == null) {
            // Create the fragment
            shellAndMoneyFragment = ShellAndMoneyFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, shellAndMoneyFragment);
            // The commit runs asynchronously, so the fragment's onCreateView, which calls
            // presenter.createAdapter, runs after the presenter below has been attached.
            transaction.commit();
        }

        // Create the presenter
        new ShellAndMoneyPresenter(
                new ShellAndMoneyModel(),
                shellAndMoneyFragment);
    }
}
