/*
 * Router page marked login = true that builds the balance screen: a BalanceFragment as the view, a
 * new BalanceModel, and a BalancePresenter that joins the two.
 */
package com.valsaro.minebex.member.balance;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.balance.presenter.BalancePresenter;
import com.valsaro.minebex.member.balance.model.BalanceModel;
import com.valsaro.minebex.member.balance.view.BalanceFragment;

/**
 * description: 余额页面
 */
@PageTrack
@Router(value = {"bb/mine/vip_balance"}, login = true, bundleName = "Member")
public class BalanceActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        useToolBarHelper(false);
        setContentView(R.layout.member_activity_balance);

        // Reuses the fragment that the manager restored after recreation, so no second copy is
        // added. Only a fresh start creates and commits a new fragment.
        BalanceFragment fragment = (BalanceFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = BalanceFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, fragment);
            transaction.commit();
        }
        // A new model and presenter are built on every onCreate, including after recreation. The
        // presenter is not kept in a field here, so it stays reachable only through whatever its
        // constructor connects it to.
        BalanceModel model = new BalanceModel();

        new BalancePresenter(model, fragment);
    }

}
