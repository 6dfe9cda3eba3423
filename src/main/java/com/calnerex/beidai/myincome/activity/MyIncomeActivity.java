/*
 * Hosts RewardIncomeFragment under a top bar whose right button opens the withdraw record. After
 * each successful income load the fragment pushes a withdraw record URL back through
 * setWithdrawRecordUrl. The button uses that URL if it is set, and otherwise the beidai
 * withdraw_record route that WithdrawActivity handles.
 */
package com.calnerex.beidai.myincome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.myincome.fragment.RewardIncomeFragment;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.utils.FragmentSwitcher;
import com.valsaro.minebex.utils.ToastUtils;

@PageTrack(value = "我的收益")
@Router(value = "bbd/mine/my_income", bundleName = "Beidai",login = true)
public class MyIncomeActivity extends BdPlainActivity {
    private FragmentSwitcher fragmentSwitcher;
    private String withdrawRecordUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_myincome);
        HBTopbar hbTopbar = (HBTopbar) findViewById(R.id.top_bar);
        hbTopbar.setOnClickListener(new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View view) {
                // 5 is the id of the top bar's right button
                if(view.getId() == HBTopbar.ID_RIGHT) {
                    // Users without a bound Alipay account get a toast saying there is no withdraw
                    // record, and nothing is opened.
                    if(OcrUserInfoManager.getOcrUserInfo().hasBindAlipay()) {
                        // withdrawRecordUrl stays null until RewardIncomeFragment's request
                        // succeeds, so an early tap, or an empty URL from the server, uses the
                        // fixed route.
                        if (TextUtils.isEmpty(withdrawRecordUrl)) {
                            HBRouter.open(mContext, "beidai://bbd/mine/withdraw_record");
                        }else {
                            UrlRouter.open(mContext, withdrawRecordUrl);
                        }
                    }else {
                        ToastUtils.show("暂无提现记录");
                    }
                }
            }
        });
        fragmentSwitcher = new FragmentSwitcher(this);
        Bundle extras = getIntent().getExtras();
        // Missing intent extras still yield a bundle, so the analytics target can always be
        // attached.
        if(extras == null){
            extras = new Bundle();
        }
        extras.putString("analyse_target", "bbd/mine/my_income");
        fragmentSwitcher.showFragment(RewardIncomeFragment.class.getName(), extras);
    }

    /**
     * Called by RewardIncomeFragment on each successful load; a later response overwrites the
     * earlier URL.
     */
    public void setWithdrawRecordUrl(String withdrawRecordUrl) {
        this.withdrawRecordUrl = withdrawRecordUrl;
    }
}
