/*
 * Shows a swipeable banner of pages built from a JSON array, with a circle indicator, and can move
 * through the pages on a timer. applyConfig must run before setData. It stores the config that
 * setData passes to the adapter, and it sets the loop flag and interval that decide whether
 * setData builds the timer at all. The timer is a Handler runnable that moves forward one page and
 * then reposts itself. Page selection, attaching and detaching each cancel it before reposting, so
 * at most one tick is pending.
 */
package com.minebex.android.hbautumn.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.R;
import com.minebex.android.hbautumn.adapter.BannerPagerAdapter;
import com.minebex.android.hbautumn.util.FontSizeParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.viewpagerindicator.CirclePageIndicator;

public class AutoScrollBannerView extends FrameLayout {

    private AdViewPager viewPager;
    private CirclePageIndicator indicator;
    private JsonObject config;

    /**
     * Indicator defaults, used when the mapping leaves the keys out. The radius is in dp and is
     * converted in applyConfig; the stroke width is passed on unconverted.
     */
    private static float defaultStrokeWidth = 0;
    private static float defaultRadius = 3.5f;

    private boolean loop;
    private int interval;
    private BannerPagerAdapter adapter;
    private Handler handler;
    private Runnable scrollRunnable;

    public AutoScrollBannerView(Context context) {
        this(context, null);
    }

    public AutoScrollBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hbautumn_view_viewpager, this);
        this.viewPager = (AdViewPager) findViewById(R.id.template_autumn_viewpager);
        this.indicator = (CirclePageIndicator) findViewById(R.id.template_autumn_viewpager_indicator);
        loop = false;
        // Delay between automatic page moves, in milliseconds as postDelayed expects. A mapping
        // "interval" value replaces it.
        interval = 5000;
    }

    public void setData(JsonArray data, AutumnEngine.EventListener listener, String imageSlot) {
        // config is whatever applyConfig stored last, or null if applyConfig has not been called
        // yet.
        adapter = new BannerPagerAdapter(getContext(), data, config, listener, imageSlot);
        int pageCount = data.size();
        indicator.setCircleCount(pageCount);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        // The handler and runnable exist only if loop was on at this moment, which is why the
        // attach and detach callbacks check both for null.
        if (loop) {
            handler = new Handler();
            scrollRunnable = new Runnable() {

                @Override
                public void run() {
                    int currentItem = viewPager.getCurrentItem();       // 获取当前条目
                    {
                        // Moves forward one page without wrapping back to zero. setCurrentItem
                        // also fires onPageSelected, which reschedules this same runnable.
                        currentItem++;
                        viewPager.setCurrentItem(currentItem);
                    }
                    try {
                        // Removing before posting keeps a single pending tick, even though the
                        // page listener may already have rescheduled it.
                        handler.removeCallbacks(scrollRunnable);
                        handler.postDelayed(scrollRunnable, interval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            handler.postDelayed(scrollRunnable, interval);
        }
    }

    public void applyConfig(JsonObject mapping, JsonObject config) {
        this.config = config;
        // Reset on every call, so looping is on only when this mapping says "loop".
        loop = false;
        String indicator_fill_color = "#FF4965";
        String indicator_page_color = "#55ffffff";
        String indicator_stroke_color = "#55ffffff";
        float indicator_radius = defaultRadius;
        float indicator_stroke_width = defaultStrokeWidth;

        if (mapping.has("indicator_fill_color")) {
            indicator_fill_color = mapping.get("indicator_fill_color").getAsString();
        }
        if (mapping.has("indicator_page_color")) {
            indicator_page_color = mapping.get("indicator_page_color").getAsString();
        }
        if (mapping.has("indicator_stroke_color")) {
            indicator_stroke_color = mapping.get("indicator_stroke_color").getAsString();
        }
        if (mapping.has("indicator_radius")) {
            indicator_radius = mapping.get("indicator_radius").getAsFloat();
        }
        if (mapping.has("indicator_stroke_width")) {
            indicator_stroke_width = mapping.get("indicator_stroke_width").getAsFloat();
        }
        if (mapping.has("indicator_mode")) {
            String indicator_mode = mapping.get("indicator_mode").getAsString();
            if ("loop".equals(indicator_mode)) {
                loop = true;
            }
        }
        if (mapping.has("interval")) {
            interval = mapping.get("interval").getAsInt();
        }

        indicator.setRadius(FontSizeParser.dpToPx(getContext(), indicator_radius));
        // Color.parseColor accepts #RRGGBB or #AARRGGBB, so "#55ffffff" is white with alpha 0x55.
        // A string it cannot parse throws IllegalArgumentException.
        indicator.setFillColor(Color.parseColor(indicator_fill_color));
        indicator.setPageColor(Color.parseColor(indicator_page_color));
        indicator.setStrokeColor(Color.parseColor(indicator_stroke_color));
        indicator.setStrokeWidth(indicator_stroke_width);
        // Set on the indicator because the indicator takes the pager's page events once
        // setViewPager binds them, and forwards them here. Every selection, whether swiped or
        // automatic, restarts the full interval.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                if (loop) {
                    handler.removeCallbacks(scrollRunnable);
                    handler.postDelayed(scrollRunnable, interval);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again from a full interval, because onDetachedFromWindow removed the pending
        // tick.
        if (handler != null && scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable so it does not keep moving pages while the view is
        // detached.
        if (handler != null && scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        super.onDetachedFromWindow();
    }


}
