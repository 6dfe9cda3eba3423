/*
 * One activity serves five withdraw-related routes and picks a title, a top bar button and a
 * fragment from the router_target extra. showTargetFragment runs once from onCreate, after the
 * layout and the FragmentSwitcher exist. Before handing the extras to the fragment, it tags them
 * with an analyse_target naming the route it settled on. An unmatched target and a missing extras
 * bundle both fall back to the withdraw history screen.
 */
package com.calnerex.beidai.myincome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.myincome.fragment.VerifyBindAlipayAccountFragment;
import com.calnerex.beidai.myincome.fragment.WaitWithdrawHistoryFragment;
import com.calnerex.beidai.myincome.fragment.WithdrawApplyFragment;
import com.calnerex.beidai.myincome.fragment.WithdrawDetailFragment;
import com.calnerex.beidai.myincome.fragment.WithdrawHistoryFragment;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.valsaro.minebex.analyse.CurrentPageTracker;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.utils.FragmentSwitcher;

@Router(value = {"bbd/mine/wait_withdraw","bbd/mine/withdraw_record",
        "bbd/mine/apply_withdraw","bbd/mine/bind_alipay",
        "bbd/mine/withdraw_detail"},
        bundleName = "Beidai",login = true)
public class WithdrawActivity extends BdPlainActivity {
    private FragmentSwitcher fragmentSwitcher;
    // Kept as a field so that showTargetFragment can set the title and text button after
    // setContentView.
    private HBTopbar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_withdraw_history);
        topBar = (HBTopbar) findViewById(R.id.top_bar);
        fragmentSwitcher = new FragmentSwitcher(this);
        showTargetFragment();
    }

    private void showTargetFragment() {
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Because of the empty default and the TextUtils.equals comparisons, an absent
            // router_target matches no route and lands in the final else branch, which shows
            // WithdrawHistoryFragment.
            String target = extras.getString("router_target", "");
            if (TextUtils.equals(target, "bbd/mine/withdraw_record")) {
                topBar.setTitle("提现记录");
                extras.putString("analyse_target", "bbd/mine/withdraw_record");
                fragmentSwitcher.showFragment(WithdrawHistoryFragment.class.getName(), extras);
            } else if (TextUtils.equals(target, "bbd/mine/wait_withdraw")) {
                topBar.setTitle("待提现金额");
                extras.putString("analyse_target","bbd/mine/wait_withdraw");
                fragmentSwitcher.showFragment(WaitWithdrawHistoryFragment.class.getName(), extras);
            } else if (TextUtils.equals(target, "bbd/mine/apply_withdraw")) {
                topBar.setTitle("申请提现");
                extras.putString("analyse_target","bbd/mine/apply_withdraw");
                fragmentSwitcher.showFragment(WithdrawApplyFragment.class.getName(), extras);
            } else if (TextUtils.equals(target, "bbd/mine/bind_alipay")) {
                // The title shows whether an Alipay account is already bound (modify if it is,
                // bind if not); the same verification fragment is shown either way.
                if(OcrUserInfoManager.getOcrUserInfo().hasBindAlipay()) {
                    topBar.setTitle("修改支付宝账号");
                }else {
                    topBar.setTitle("绑定支付宝账号");
                }
                extras.putString("analyse_target","bbd/mine/bind_alipay");
                fragmentSwitcher.showFragment(VerifyBindAlipayAccountFragment.class.getName(), extras);
            } else if (TextUtils.equals(target, "bbd/mine/withdraw_detail")) {
                // The detail screen's title depends on which page the tracker reports as current
                // when this runs. Coming from apply_withdraw gives an application title with a
                // done button. Any other page, including a null one, gives a detail title with a
                // back button. Both buttons only finish the activity.
                PageInfo pageInfo = CurrentPageTracker.getInstance().getCurrentPage();
                if(pageInfo != null && TextUtils.equals(pageInfo.target,"bbd/mine/apply_withdraw")) {
                    topBar.setTitle("提现申请");
                    topBar.setTextButton("完成", new HBTopbar.TopbarClickListener() {
                        @Override
                        public void onTopbarClick(View view) {
                            WithdrawActivity.this.finish();
                        }
                    });
                }else {
                    topBar.setTitle("提现详情");
                    topBar.setTextButton("返回", new HBTopbar.TopbarClickListener() {
                        @Override
                        public void onTopbarClick(View view) {
                            WithdrawActivity.this.finish();
                        }
                    });
                }
                extras.putString("analyse_target", "bbd/mine/withdraw_detail");
                fragmentSwitcher.showFragment(WithdrawDetailFragment.class.getName(), extras);
            } else {
                topBar.setTitle("提现记录");
                extras.putString("analyse_target","bbd/mine/withdraw_record");
                fragmentSwitcher.showFragment(WithdrawHistoryFragment.class.getName(), extras);
            }
        }else{
            topBar.setTitle("提现记录");
            // Without intent extras there is no bundle to modify, so a fresh one carries the
            // analytics target.
            Bundle bundle = new Bundle();
            bundle.putString("analyse_target","bbd/mine/withdraw_record");
            fragmentSwitcher.showFragment(WithdrawHistoryFragment.class.getName(), bundle);
        }
    }
}
