/*
 * Shows the user's orders in a tab strip with four swipeable pages, one fragment per page, and
 * reports an ad impression when the user moves to another page. onCreate reads the requested
 * status or type from the launch extras into selectedTab, and the first onResume builds the pager
 * and picks the starting page from it. Pager positions 0 to 3 stand for logical tabs 0, 1, 3 and
 * 4, skipping tab 2. The same shift (add one above position 1) is used to create fragments,
 * titles, getOrderType results and ad lookups. Listeners added through addDestroyListener are told
 * to release when the activity is destroyed.
 */
package com.valsaro.minebex.order.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.order.model.TipData;
import com.valsaro.minebex.rtlog.RtLog;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.NewAdsModel;
import com.valsaro.minebex.utils.TypefaceUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Router(bundleName = "Core", value = {"bb/trade/order_list", "order_list"}, login = true)
@PageTrack
public class OrderListActivity extends BaseActivity implements OrderListFragment.TabProvider {

    // Not assigned in this class; reportAdShow does nothing while adsModel is null.
    public NewAdsModel adsModel;
    public TipData tipData;

    // Holds a logical tab from 0 to 4 after parseStatusFromIntent, until setupViews turns it into
    // a pager position.
    private int selectedTab;
    private ViewPager viewPager;
    // Makes setupViews run only on the first onResume, so returning to the activity does not
    // rebuild the pager or add a second page listener.
    private boolean initialized = false;

    // Created lazily by addDestroyListener; as a set, a listener added twice is held once.
    private Set<OnDestroyListener> destroyListeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        useToolBarHelper(false);
        setContentView(R.layout.activity_order_list);

        parseStatusFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!initialized) {
            initialized = true;
            setupViews();
        }
    }

    private void setupViews() {
        HBTopbar topbar = (HBTopbar) DensityUtils.findView(this, R.id.top_bar);
        topbar.setLeftImageButton(R.drawable.ic_navibar_backarrow, new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View v) {
                finish();
            }
        });

        PagerSlidingTabStrip pagerStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pagerStrip.setTabTextColorSelected(getResources().getColor(R.color.bg_red_ff4965));
        pagerStrip.setTextColor(getResources().getColor(R.color.text_main_33));
        pagerStrip.setTypeface(TypefaceUtils.getTypeface(getResources()), 0);

        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        pagerStrip.setViewPager(viewPager);

        // Turns the logical tab into a pager position: 1 stays 1, while 3 and 4 become 2 and 3.
        // Tab 2 (WaitingForGroup) becomes position 1, the to-pay page, because no group page is
        // shown. Tab 0 leaves the pager on its first page.
        if (selectedTab > 0 && selectedTab <= 4) {
            if (selectedTab > 1) {
                selectedTab--;
            }
            viewPager.setCurrentItem(selectedTab);
        }

        // The listener is added after the initial setCurrentItem, so the starting page reports no
        // ad through it; only later page changes do.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                reportAdShow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // A "status" string takes precedence, then "type" read as a string, then "type" read as an
    // int. The two type forms map differently: string "1" gives tab 3 but int 1 gives tab 1, and
    // both string "2" and int 2 give tab 3. Unknown values and missing extras give tab 0.
    private void parseStatusFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String status = bundle.getString("status");
            if (status != null) {
                if ("WaitingToPay".equals(status))
                    selectedTab = 1;
                else if ("WaitingForGoods".equals(status))
                    selectedTab = 3;
                else if ("WaitingForComment".equals(status))
                    selectedTab = 4;
                else if ("WaitingForGroup".equals(status))
                    selectedTab = 2;
                else
                    selectedTab = 0;
            } else {
                String type = bundle.getString("type");
                if (!TextUtils.isEmpty(type)) {
                    int typeInt = DensityUtils.parseInt(type);
                    if (typeInt == 0)
                        selectedTab = 1;
                    else if (typeInt == 1 || typeInt == 2)
                        selectedTab = 3;
                    else if (typeInt == 4 || typeInt == 3 || typeInt == 16)
                        selectedTab = 4;
                    else
                        selectedTab = 0;
                } else {
                    // Reached when "type" is missing or an empty string; getInt falls back to 0
                    // when the key is absent or not an int, which selects tab 0.
                    int typeExtra = bundle.getInt("type", 0);
                    if (typeExtra == 1) {
                        selectedTab = 1;
                    } else if (typeExtra == 2) {
                        selectedTab = 3;
                    } else if (typeExtra == 3) {
                        selectedTab = 4;
                    } else
                        selectedTab = 0;
                }
            }
        } else {
            selectedTab = 0;
        }
    }

    // Returns the logical tab of the current page, e.g. position 2 gives 3. viewPager is set only
    // by setupViews, so this relies on the first onResume having run.
    @Override
    public int getOrderType() {
        int position = viewPager.getCurrentItem();
        return position > 1 ? position + 1 : position;
    }

    private static class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its logical tab, so page 3 builds the fragment for tab 4.
            return OrderListFragment.newInstance(position > 1 ? position + 1 : position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = "";
            switch (position > 1 ? position + 1 : position) {
                case 0:
                    pageTitle = "全部";
                    break;
                case 1:
                    pageTitle = "待付款";
                    break;
                case 2:
                    pageTitle = "待成团";
                    break;
                case 3:
                    pageTitle = "待收货";
                    break;
                case 4:
                    pageTitle = "待评价";
                    break;
            }
            return pageTitle;
        }

        @Override
        public int getCount() {
            // With four pages, positions 0 to 3 map to logical tabs 0, 1, 3 and 4.
            return 4;
        }
    }

    /**
     * 上报选中tab的广告展示
     */
    public void reportAdShow(int position) {
        // No report is made until adsModel has been assigned.
        if (adsModel == null) {
            return;
        }

        List<Ads> ads = null;
        // The switch maps the pager position to its logical tab, as getItem does.
        switch (position > 1 ? position + 1 : position) {
            // Tabs 0 to 2 share the trade banners; tab 3 uses the shipping banners and tab 4 the
            // unrated banners.
            case 0:
            case 1:
            case 2:
                ads = adsModel.tradeBanners;
                break;
            case 3:
                ads = adsModel.orderShippingBanners;
                break;
            case 4:
                ads = adsModel.orderUnrateBanners;
                break;
        }

        // A page whose banner list is missing or empty reports nothing.
        if (ads == null || ads.isEmpty()) {
            return;
        }

        // Only the first banner of the list is reported.
        Ads ad = ads.get(0);
        Map<String, Object> data = new HashMap<>();
        data.put("router", "bb/trade/order_list");
        // Both "tab" and "position" hold the pager position, not the logical tab; the page for tab
        // 3 logs 2.
        data.put("tab", position);
        data.put("position", position);
        data.put("rid", ad.rid);
        data.put("title", ad.title);
        data.put("e_name", ad.e_name);
        data.put("url", ad.target);
        data.put("sid", ad.sid);
        data.put("item_track_data", ad.item_track_data);
        data.put("page_track_data", ad.page_track_data);
        AnalyseAgent.getInstance().onEvent("ad_show", data);
        RtLog.getInstance().record(ad.item_track_data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each registered listener gets onRelease after the base class has handled destruction, in
        // the set's iteration order, which HashSet leaves unspecified.
        if (destroyListeners != null) {
            for (OnDestroyListener listener : destroyListeners) {
                listener.onRelease();
            }
        }
    }

    /**
     * 监听activity的生命周期
     */
    public void addDestroyListener(OnDestroyListener listener) {
        if (destroyListeners == null) {
            destroyListeners = new HashSet<>();
        }
        destroyListeners.add(listener);
    }

    public interface OnDestroyListener {

        /**
         * 释放资源
         */
        void onRelease();
    }
}
