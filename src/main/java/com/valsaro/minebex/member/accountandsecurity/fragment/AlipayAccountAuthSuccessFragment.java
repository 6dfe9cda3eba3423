/*
 * Shows the current user's Alipay account on a success screen after authentication. The top bar's
 * back arrow closes the host activity. The change view asks the host to show its verify-binding
 * step, but only when the host is a BindAlipayActivity.
 */
package com.valsaro.minebex.member.accountandsecurity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.accountandsecurity.activity.BindAlipayActivity;
import com.valsaro.minebex.utils.ViewUtils;

/**
 * 支付宝账户认证成功页面
 */
public class AlipayAccountAuthSuccessFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mFragmentView and returned, so the base fragment and this
        // fragment share the same root view.
        mFragmentView = inflater.inflate(R.layout.member_alipay_account_auth_success_layout, container, false);
        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HBTopbar topbar = ViewUtils.findView(view, R.id.topbar);
        topbar.setLeftImageButton(R.drawable.ic_navibar_backarrow, new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View view) {
                // Back finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        TextView aliPayAccount = ViewUtils.findView(view, R.id.alipay_account);
        // The account text comes straight from AccountManager's current user, so a current user
        // must exist when this view is built.
        aliPayAccount.setText(AccountManager.getCurrentUser().mAliPay);
        View changeAlipayAccount = ViewUtils.findView(view, R.id.change_alipay_account);
        changeAlipayAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check makes the tap do nothing when the fragment sits in any
                // other activity, so the cast below cannot fail.
                if (getActivity() instanceof BindAlipayActivity) {
                    ((BindAlipayActivity) getActivity()).showVerifyBindAlipay();
                }
            }
        });
    }
}
