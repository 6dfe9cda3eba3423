/*
 * Ad banner built from a ViewPager fed by an AdLoopAdapter, with a row of dots showing the real ad
 * index. The turnPage runnable advances one page and then reschedules itself. scheduleNext is the
 * only method that posts it, and it posts only when there are two or more ads, no finger is down,
 * and the view is attached and shown. Touch, attach, detach and visibility callbacks stop or
 * restart this loop. setAds rebuilds the adapter, position and dots before restarting.
 */
package com.valsaro.minebex.views.loopview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告栏：一页一个广告图，底部圆点指示当前页，手指按住时暂停轮播。
 */
public class AdsLoopView extends FrameLayout {

    /**
     * Used as the delay between turns, and also when setScrollDuration receives zero or a negative
     * value.
     */
    private static final long DEFAULT_SCROLL_DURATION = 3000L;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Tied to the main looper so that turnPage changes the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdLoopAdapter adapter;
    private List<Ads> ads = new ArrayList<Ads>();
    private long scrollDuration = DEFAULT_SCROLL_DURATION;
    /**
     * True from a finger going down until up or cancel; while it is true, scheduleNext posts
     * nothing.
     */
    private boolean touching;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getRealCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    // End of the repeated range: jump back to the same ad in the middle.
                    adapter.startFromMiddle();
                } else {
                    viewPager.setCurrentItem(next, true);
                }
            }
            // Called even when turning is off, because scheduleNext first removes any pending post
            // and then decides whether to post again.
            scheduleNext();
        }
    };

    public AdsLoopView(Context context) {
        this(context, null);
    }

    public AdsLoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (adapter != null) {
                    selectDot(adapter.getRealPosition(position));
                }
            }
        });
    }

    /**
     * Time each ad stays before the next one slides in, in milliseconds.
     */
    public void setScrollDuration(long duration) {
        this.scrollDuration = duration > 0 ? duration : DEFAULT_SCROLL_DURATION;
        // Re-posting at once makes the new delay count from now instead of after the turn that is
        // already pending.
        if (isTurning()) {
            restart();
        }
    }

    /**
     * Replaces the ads shown; a single ad stays still and shows no dots.
     */
    public void setAds(List<Ads> list) {
        // Stops first, so a pending turn cannot act on the old adapter.
        stop();
        // Copies the list, so later changes by the caller do not change the pages; a null list
        // becomes empty.
        ads = list == null ? new ArrayList<Ads>() : new ArrayList<Ads>(list);
        adapter = new AdLoopAdapter(getContext(), ads, viewPager);
        viewPager.setAdapter(adapter);
        // Sets the position before buildDots, because the dot selection reads the pager's current
        // item.
        adapter.startFromMiddle();
        buildDots();
        restart();
    }

    private void buildDots() {
        indicator.removeAllViews();
        // With one ad or none there is nothing to rotate, so the dot row is hidden.
        if (ads.size() <= 1) {
            indicator.setVisibility(View.GONE);
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        for (int i = 0; i < ads.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.minebex_loop_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
        selectDot(adapter.getRealPosition(viewPager.getCurrentItem()));
    }

    private void selectDot(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setSelected(i == index);
        }
    }

    private boolean isTurning() {
        return adapter != null && adapter.getRealCount() > 1;
    }

    private void scheduleNext() {
        handler.removeCallbacks(turnPage);
        // Removing the callback before posting keeps at most one turn pending, however often this
        // is called.
        if (isTurning() && !touching && isAttachedToWindow() && isShown()) {
            handler.postDelayed(turnPage, scrollDuration);
        }
    }

    private void restart() {
        scheduleNext();
    }

    private void stop() {
        handler.removeCallbacks(turnPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                stop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                restart();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending turn so that it cannot fire after the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            restart();
        } else {
            stop();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The View constructor may report visibility before this class's fields exist.
        if (handler != null) {
            if (visibility == View.VISIBLE) {
                restart();
            } else {
                stop();
            }
        }
    }

    private int dp(float value) {
        // Converts dp to pixels for the current density and truncates; on a density of 2, dp(8)
        // gives 16 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
