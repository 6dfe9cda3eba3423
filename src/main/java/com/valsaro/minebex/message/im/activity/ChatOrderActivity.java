/*
 * Shows two pages of order lists for a chat with one other user, with the tab strip placed in the
 * middle of the top bar. onCreate builds the pager and its adapter, reads the other user's id from
 * the launching intent, then binds the tab strip to the pager. Each page is a CommonOrderFragment
 * whose arguments carry its tab index as an order type, plus that id. When a fragment's first page
 * comes back non-empty, it calls updateBoughtCount or updateSoldCount. Those methods rewrite the
 * shared title array and make the strip redraw its labels.
 */
package com.valsaro.minebex.message.im.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.utils.TypefaceUtils;
import com.valsaro.minebex.views.SimpleTopBar;
import com.valsaro.minebex.views.TopBarCallback;

@Router(bundleName = "Message", value = {"bb/c2c/IM_orderList"}, isPublic = false)
@PageTrack(name="私聊订单列表")
public class ChatOrderActivity extends BaseActivity implements TopBarCallback {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private OrderPagerAdapter pagerAdapter;
    private String otherUid;
    // Read by getPageTitle and sized by getCount, so it fixes the page count at two; the update
    // methods overwrite entries in place.
    private String[] tabTitles = new String[]{"我买的", "我卖的"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.c2c_activity_chat_order);
        viewPager = (ViewPager) findViewById(R.id.vp_chat_order);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        otherUid = getIntent().getStringExtra("key_other");
        // Must run after the adapter is set, because setupTopBar binds the strip to this pager; it
        // also assigns tabStrip, which both count updates rely on.
        setupTopBar((SimpleTopBar) findViewById(R.id.top_bar));
    }

    public void updateBoughtCount(int count) {
        // Appends the count in parentheses to the first tab title, so a count of 3 gives the base
        // title followed by (3); the strip then re-reads every title through getPageTitle.
        tabTitles[0] = "我买的(" + count + ")" ;
        tabStrip.notifyDataSetChanged();
    }

    public void updateSoldCount(int count) {
        tabTitles[1] = "我卖的(" + count + ")";
        tabStrip.notifyDataSetChanged();
    }

    public void setupTopBar(SimpleTopBar topBar) {
        topBar.setMiddleTextViewVisible(false);
        topBar.setMiddleTuanLayoutVisible(true);
        topBar.setLeftViewVisible(true);
        topBar.setBackgroundResource(R.color.base_act_bg);
        LayoutInflater inflater = LayoutInflater.from(topBar.getContext());
        View tabView = inflater.inflate(R.layout.c2c_layout_top_chat_order, null);
        tabStrip = (PagerSlidingTabStrip) tabView.findViewById(R.id.discover_strip);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tabView.setLayoutParams(params);
        // The inflated strip becomes the top bar's middle view, sized to its own content.
        topBar.setMiddleCustomView(tabView);
        tabStrip.setTabTextColorSelected(getResources().getColor(R.color.bg_red));
        tabStrip.setTextColor(getResources().getColor(R.color.text_main_66));
        tabStrip.setTypeface(TypefaceUtils.getTypeface(getResources()), Typeface.NORMAL);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        tabStrip.setCanChangeBig(false);
        tabStrip.setShouldExpand(false);
        // Id 1 is the value onTopBarSelected switches on to close the page.
        topBar.addButton(1, R.drawable.ic_actbar_back, 0, R.drawable.mypage_btn_pressed);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Sets the inherited useMyOwnGesture flag to true only while the first tab is showing.
            useMyOwnGesture = (position == 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    @Override
    public void onTopBarSelected(View v) {
        switch (v.getId()) {
            case 1:
                ChatOrderActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.right_out);
                break;
        }
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public CharSequence getPageTitle(int paramInt) {
            return tabTitles[paramInt];
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        /**
         * Turns the page position into the type passed as typeKey, with any position other than 1
         * mapping to 0, and passes the other user's id as uidKey; CommonOrderFragment reads both
         * keys in its onCreate.
         */
        private Fragment createFragment(int position) {
            int type = 0;
            CommonOrderFragment fragment = new CommonOrderFragment();
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                default:
                    type = 0;
                    break;
            }
            bundle.putInt("typeKey", type);
            bundle.putString("uidKey", otherUid);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
