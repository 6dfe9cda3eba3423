/*
 * Hosts a routed screen (four paths, marked login = true) that pages through four coupon lists
 * under a tab strip, plus an optional floating entry driven by remote config. initViews attaches
 * the pager adapter with tab analytics held off. A one-shot runnable, run on the first onResume,
 * turns analytics back on and attaches the same adapter again. RefreshCouponEvent posts reach
 * onEventMainThread, which asks the already-created list fragments to reload. Registration on
 * EventBus in onCreate is paired with unregistration in onDestroy.
 */
package com.valsaro.minebex.member.cashandcoupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.ViewPagerAnalyzer;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.event.RefreshCouponEvent;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.cashandcoupon.fragment.CashAndCouponItemFragment;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.TypefaceUtils;
import de.greenrobot.event.EventBus;

@Router(bundleName = "member", login = true,
        value = {"bb/user/coupon", "coupon", "bb/martshow/coupon_brand", "coupon_brand"})
@PageTrack
public class CashCouponActivity extends BackPressActivity implements HBTopbar.TopbarClickListener {
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabStrip;
    private CouponPagerAdapter mPagerAdapter;
    private View mGetCouponLayout;
    private ImageView mFloatIcon;
    private TextView mFloatText;
    // One-shot task: onResume runs it once and then nulls it, so later resumes leave the adapter
    // alone.
    private Runnable mPendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.member_activity_cash_coupon);
        initViews();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.vp_coupon);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);
        // Built before the runnable below, which captures this same adapter instance.
        mPagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        ((ViewPagerAnalyzer) mViewPager).disableAnalyseTab(true);
        // Tab analytics stay disabled while the adapter is first attached below; this runnable
        // re-enables them and sets the adapter again once the activity has resumed.
        mPendingRefresh = new Runnable() {
            @Override
            public void run() {
                ((ViewPagerAnalyzer) mViewPager).disableAnalyseTab(false);
                mViewPager.setAdapter(mPagerAdapter);
            }
        };
        // First attach happens with tab analytics off.
        mViewPager.setAdapter(mPagerAdapter);

        // setViewPager reads pages and titles from the pager's adapter, so it must come after
        // setAdapter.
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setTabTextColorSelected(getResources().getColor(R.color.bg_red));
        mTabStrip.setTextColor(getResources().getColor(R.color.text_main_33));
        mTabStrip.setTypeface(TypefaceUtils.getTypeface(getResources()), 0);
        mTabStrip.setShouldExpand(true);


        mGetCouponLayout = findViewById(R.id.ll_get_coupon);
        mFloatIcon = (ImageView) findViewById(R.id.iv_float_icon);
        mFloatText = (TextView) findViewById(R.id.tv_float_text);
        // The floating entry is changed only when the config switch is on; text, icon and click
        // target are each applied only if their config value is non-null.
        if (ConfigManager.getInstance().isCouponPageFloatSwitch()) {
            String floatText = ConfigManager.getInstance().getCouponPageFloatDesc();
            if (floatText != null) {
                mFloatText.setText(floatText);
            }
            String floatIcon = ConfigManager.getInstance().getCouponPageFloatIcon();
            if (floatIcon != null) {
                ImageLoader.with(this).load(floatIcon).into(mFloatIcon);
            }
            final String floatUrl = ConfigManager.getInstance().getCouponPageFloatUrl();
            // With no URL the layout still becomes visible, but tapping it does nothing.
            if (floatUrl != null) {
                mGetCouponLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyseManager.getInstance().onClick("悬浮窗口-点击", null);
                        // Logs the tap, then opens the webview screen with the configured URL as
                        // the "url" extra.
                        Intent webviewIntent = MemberRouter.webviewIntent(CashCouponActivity.this);
                        webviewIntent.putExtra("url", floatUrl);
                        PageNavigator.startActivityTracked(CashCouponActivity.this, webviewIntent);
                    }
                });
            }
            mGetCouponLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPendingRefresh != null) {
            mPendingRefresh.run();
            mPendingRefresh = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Only pages 0 and 1 are refreshed (statuses -1 and 0, see createFragment). The null checks
    // skip fragments the fragment manager has not created; pages 2 and 3 are never refreshed by
    // this event.
    public void onEventMainThread(RefreshCouponEvent event) {
        CashAndCouponItemFragment oldFragment = (CashAndCouponItemFragment) getSupportFragmentManager()
                .findFragmentByTag(DensityUtils.getFragmentTag(mViewPager.getId(), 0));
        if (oldFragment != null) {
            oldFragment.refresh();
        }
        oldFragment = (CashAndCouponItemFragment) getSupportFragmentManager()
                .findFragmentByTag(DensityUtils.getFragmentTag(mViewPager.getId(), 1));
        if (oldFragment != null) {
            oldFragment.refresh();
        }
    }

    public class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses a fragment already registered under the tag DensityUtils.getFragmentTag
            // builds from this pager's id and the position; a new one is created only when none is
            // found.
            Fragment createdFragment = getSupportFragmentManager()
                    .findFragmentByTag(DensityUtils.getFragmentTag(mViewPager.getId(), position));
            if (createdFragment == null) {
                createdFragment = createFragment(position);
            }
            return createdFragment;
        }

        @Override
        public int getCount() {
            // Fixed at four pages, one per title in getPageTitle.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = "全部";
                    break;
                case 1:
                    title = "未使用";
                    break;
                case 2:
                    title = "已使用";
                    break;
                // default shares case 3, so any position outside 0 to 3 gets the last title.
                default:
                case 3:
                    title = "已过期";
                    break;
            }
            return title;
        }

        private Fragment createFragment(int position) {
            // The status passed is the position minus one, e.g. position 0 gives -1, position 1
            // gives 0, position 3 gives 2.
            return CashAndCouponItemFragment.newInstance(position - 1);
        }
    }

    @Override
    public void onTopbarClick(View view) {
        // Only the right top-bar button is handled; other ids fall through to default and do
        // nothing.
        switch (view.getId()) {
            case HBTopbar.ID_RIGHT:
                // Passed as the varargs array, so params[0] fills the first %s and params[1] the
                // second.
                Object[] params = new String[2];
                params[0] = "http://m.shop.example/app/faq/coupon.html";
                params[1] = "使用规则";
                HBRouter.open(this, String.format("minebex://bb/base/webview?url=%s&title=%s", params));
                break;
            default:
                break;
        }
    }
}
