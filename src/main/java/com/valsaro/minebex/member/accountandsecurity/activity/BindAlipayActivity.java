/*
 * Hosts the Alipay binding flow in a single fragment container. It starts on the verify/bind
 * fragment when the cached user has no Alipay account and on the success fragment otherwise. The
 * hosted fragments can call the two public methods to swap between these screens through the same
 * FragmentSwitcher.
 */
package com.valsaro.minebex.member.accountandsecurity.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.accountandsecurity.fragment.AlipayAccountAuthSuccessFragment;
import com.valsaro.minebex.member.accountandsecurity.fragment.VerifyBindAlipayAccountFragment;
import com.valsaro.minebex.utils.FragmentSwitcher;

@Router(bundleName = "Member", value = {"bb/user/bind_alipay"}, login = true)
@PageTrack
public class BindAlipayActivity extends BaseActivity {
    private FragmentSwitcher fragmentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.activity_fragment_attach);
        fragmentHelper = new FragmentSwitcher(this);
        String fragmentName;
        // This reads the cached user directly, so AccountManager.getUserInfo() must be non-null
        // here. Both a null and an empty mAliPay lead to the verify/bind fragment.
        if (TextUtils.isEmpty(AccountManager.getUserInfo().mAliPay)) {
            fragmentName = VerifyBindAlipayAccountFragment.class.getName();
        } else {
            fragmentName = AlipayAccountAuthSuccessFragment.class.getName();
        }

        // No arguments are passed. The chosen fragment reads any state it needs itself.
        fragmentHelper.showFragment(fragmentName, null);
    }

    public void showVerifyBindAlipay() {
        fragmentHelper.showFragment(VerifyBindAlipayAccountFragment.class.getName(), null);
    }

    public void showAlipayAuthSuccess() {
        fragmentHelper.showFragment(AlipayAccountAuthSuccessFragment.class.getName(), null);
    }
}
