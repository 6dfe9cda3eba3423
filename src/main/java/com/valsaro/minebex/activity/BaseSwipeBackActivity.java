package com.valsaro.minebex.activity;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.HashMap;

/**
 * A BaseActivity that the user can close by swiping right from the left edge of the screen.
 * Pages that must not be left this way switch it off with setSwipeBackEnable(false).
 */
public class BaseSwipeBackActivity extends BaseActivity {

    /** Width of the left edge, in dp, where a swipe may start. */
    private static final int EDGE_DP = 24;
    /** Share of the screen width a swipe has to cover to close the page. */
    private static final float CLOSE_FRACTION = 0.3f;

    private boolean swipeBackEnable = true;
    private boolean tracking;
    private float downX;
    private float downY;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        tracking = false;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (swipeBackEnable) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float edge = EDGE_DP * getResources().getDisplayMetrics().density;
                    tracking = event.getX() <= edge;
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (tracking) {
                        tracking = false;
                        float dx = event.getX() - downX;
                        float dy = Math.abs(event.getY() - downY);
                        int width = getWindow().getDecorView().getWidth();
                        if (width > 0 && dx > width * CLOSE_FRACTION && dx > dy
                                && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                            onBackPressed();
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Extra values sent with every event this page tracks; null for none.
     */
    public HashMap<String, Object> getExtMapInfo() {
        return null;
    }

    @Override
    public void analyse(String eventName) {
        analyse(eventName, getExtMapInfo());
    }
}
