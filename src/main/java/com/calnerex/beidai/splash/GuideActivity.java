/*
 * Runs a three-page onboarding pager and then opens the same next screen as the splash flow. Each
 * page image is scaled to the screen width at the 1125:1572 design ratio. The height left over is
 * split so the image's top margin matches the footer's bottom margin. A page-change listener swaps
 * the home button and indicator for the jump button on the last page. Both buttons read the
 * gesture-lock and login state when clicked. shouldShowGuide is a one-time flag stored in shared
 * preferences.
 */
package com.calnerex.beidai.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseActivity;
import com.calnerex.beidai.gesturelock.BeidaiGestureLockActivity;
import com.calnerex.beidai.gesturelock.GestureLockHelper;
import com.calnerex.beidai.home.HomeActivity;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.SharedPrefsUtils;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.StatusBarUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BdBaseActivity implements View.OnClickListener {
    /*ViewPage 引导页*/
    private ViewPager viewPager;

    /**
     * Shown on every page but the last; both buttons lead to the same screen.
     */
    TextView homeButton;
    TextView jumpButton;

    /**
     * 这里数组长度影响viewpage长度
     */
    List<View> pages;

    /**
     * Assigned twice in onCreate, both times from the same view id.
     */
    CirclePageIndicator indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_guide);
        StatusBarUtils.setStatusBar(this, 0, false);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        homeButton = (TextView) findViewById(R.id.btn_home);
        jumpButton = (TextView) findViewById(R.id.btn_jump);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        homeButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
        // onPageSelected reads pages, which is filled further down, before the adapter is
        // attached.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three pages, the last index is 2.
                if (position == pages.size() - 1) {
                    homeButton.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    jumpButton.setVisibility(View.VISIBLE);
                } else {
                    homeButton.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                    jumpButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pages = new ArrayList<>();
        // Design size of the guide artwork, used only for its aspect ratio.
        final int baseWidth = 1125;
        final int baseHeight = 1572;
        DisplayMetrics widthMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(widthMetrics);
        // Multiplying before dividing keeps integer precision. A 1080 px width gives 1080 × 1572 /
        // 1125 = 1509 px.
        final int imageHeight = widthMetrics.widthPixels * baseHeight / baseWidth;
        DisplayMetrics heightMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(heightMetrics);
        // The space left after the image and 40 dp is split in three. With a height of 1920, an
        // image height of 1509 and 40 dp = 120 px, the margin is (1920 − 1509 − 120) / 3 = 97. The
        // result is negative when the image plus 40 dp is taller than the screen.
        int marginSize = (heightMetrics.heightPixels - imageHeight - DensityUtils.dp2px(40f)) / 3;
        // The count of 3 matches the three drawables below. pages.size() then drives getCount and
        // the last-page check.
        for (int index = 0; index < 3; index++) {
            View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.beidai_item_guide, viewPager, false);
            ImageView imageView = (ImageView) page.findViewById(R.id.iv_content);
            FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            imageLp.height = imageHeight;
            imageLp.topMargin = marginSize;
            imageView.setLayoutParams(imageLp);
            if (index == 0) {
                imageView.setImageResource(R.drawable.beidai_icon_guide_1);
            } else if (index == 1) {
                imageView.setImageResource(R.drawable.beidai_icon_guide_2);
            } else {
                imageView.setImageResource(R.drawable.beidai_icon_guide_3);
            }
            pages.add(page);
        }
        FrameLayout footer = (FrameLayout) findViewById(R.id.fl_footer);
        FrameLayout.LayoutParams footerLp = (FrameLayout.LayoutParams) footer.getLayoutParams();
        footerLp.bottomMargin = marginSize;
        footer.setLayoutParams(footerLp);
        viewPager.setAdapter(new GuidePagerAdapter());
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Bound after setAdapter so the indicator can read the page count.
        indicator.setViewPager(viewPager);
        // onPageSelected does not fire for the first page, so the starting state is set here.
        jumpButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jump:
            case R.id.btn_home:
                // Same routing as AdvanceActivity.jumpToNext, but the lock state is read at click
                // time rather than stored.
                Intent intent = new Intent();
                intent.putExtras(getIntent());
                intent.setData(getIntent().getData());
                if (GestureLockHelper.isGestureLockEnabled(this) && AccountManager.isLogin()) {
                    intent.putExtra("type", 2);
                    intent.setClass(this, BeidaiGestureLockActivity.class);
                } else {
                    intent.setClass(this, HomeActivity.class);
                }
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Returns true only while the stored value is 0, and writes 1 in the same call. The first call
     * therefore also marks the guide as seen, and every later call returns false.
     */
    public static boolean shouldShowGuide(Context context) {
        if (SharedPrefsUtils.get(context, "beidai_show_guide", "show_guide_5_9", 0) == 0) {
            SharedPrefsUtils.put(context, "beidai_show_guide", "show_guide_5_9", 1);
            return true;
        }
        return false;
    }

    /**
     * Serves the pre-built views in pages. instantiateItem adds the stored view and returns it as
     * the key, destroyItem removes it, and isViewFromObject compares by identity.
     */
    final class GuidePagerAdapter extends PagerAdapter {
        private GuideActivity activity;

        private GuidePagerAdapter() {
            activity = GuideActivity.this;
        }

        @Override
        public int getCount() {
            return activity.pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View p = activity.pages.get(position);
            container.addView(p);
            return p;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
