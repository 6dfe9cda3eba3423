/*
 * Extends NestedScrollView so that pulling down while already at the top stretches a header view
 * (zoomView) and scales a second view (scaleView) instead of scrolling. onInterceptTouchEvent
 * records where the touch went down. onTouchEvent turns downward movement past that point into
 * zoom calls. On release, resetZoom animates the header back to its resting height. If the finger
 * ended more than a third of that height below where it went down, the pull-to-refresh listener
 * fires as the animation starts. zoom and the reset animation touch both views without null
 * checks, so setScaleView must be called before a stretch can occur.
 */
package com.calnerex.beidai.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * 一个滑动拉伸，并且支持下拉刷新的 ScrollView
 */
public class ZoomNestedScrollView extends NestedScrollView {

    /**
     * Receives every scroll change along with this view, for example to fade a toolbar as the
     * content scrolls.
     */
    public interface OnZoomScrollListener {
        public void onScrollChanged(ZoomNestedScrollView nestedScrollView, int l, int t, int oldl, int oldt);
    }

    public interface OnPullToRefreshListener {
        public void onPullToRefresh();
    }

    private OnZoomScrollListener scrollListener;

    private OnPullToRefreshListener pullListener;
    private View zoomView;
    private View scaleView;
    /**
     * Raw Y values are screen coordinates, so stretching the header or scrolling this view does
     * not shift them. lastRawY is the position up to which movement has been applied as stretch.
     */
    private float lastRawY, upRawY, downRawY;
    /**
     * zoomViewHeight is the header's resting height, and dragLimit is a third of it, the downward
     * travel needed to trigger refresh.
     */
    private int zoomViewHeight, dragLimit;
    private ValueAnimator resetAnimator;
    private boolean touchEnabled = true;

    public ZoomNestedScrollView(Context context) {
        super(context);
    }

    public ZoomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is recorded in the intercept step because that step sees ACTION_DOWN
        // even when a child goes on to handle the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawY = ev.getRawY();
            downRawY = lastRawY;
        }
        return super.onInterceptTouchEvent(ev) && touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handleTouchEvent = true;
        // The stretch applies only when the content is at the top and a zoom view is set. In every
        // other case the event takes the normal scrolling path.
        if (getScrollY() <= 0 && zoomView != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    float curY = ev.getRawY();
                    // A finger at or above its starting point scrolls normally, so pushing back up
                    // never shrinks the header here.
                    if (curY <= downRawY) {
                        if (touchEnabled) {
                            if (!super.onTouchEvent(ev)) {
                                handleTouchEvent = false;
                            }
                        } else {
                            handleTouchEvent = false;
                        }

                    } else {
                        // Only whole thirds of the distance since the last applied position are
                        // used; the remainder carries over, so the stretch follows the finger.
                        int applied = (int) ((curY - lastRawY) / 3);
                        // zoom divides by 3 again, so the header grows by applied pixels. For
                        // example, a move of 10 px gives applied 3 and zoom(9), which adds 3 px of
                        // height. lastRawY then moves 9 px and the remaining 1 px carries over to
                        // the next move.
                        zoom(applied * 3);
                        lastRawY += applied * 3;
                    }
                    break;
                // Lifting the finger and having the gesture cancelled both restore the header, so
                // it cannot stay stretched.
                case MotionEvent.ACTION_UP:
                    upRawY = ev.getRawY();
                    resetZoom();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    upRawY = ev.getRawY();
                    resetZoom();
                    break;
            }
        } else {
            if (touchEnabled) {
                if (!super.onTouchEvent(ev)) {
                    handleTouchEvent = false;
                }
            } else {
                handleTouchEvent = false;
            }
        }
        return handleTouchEvent;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Does nothing unless the header is taller than its resting height. A release during a running
     * animation is ignored. The single animator is built once and then reused with a new range,
     * and its duration is 1 ms per pixel: 360 back to 300 takes 60 ms.
     */
    private void resetZoom() {
        int scrollViewHeight = zoomView.getLayoutParams().height;
        if (scrollViewHeight > zoomViewHeight) {
            if (resetAnimator == null || !resetAnimator.isRunning()) {
                if (resetAnimator == null) {
                    resetAnimator = ValueAnimator.ofInt(scrollViewHeight, zoomViewHeight);
                    resetAnimator.setDuration(Math.abs(scrollViewHeight - zoomViewHeight));
                    resetAnimator.setInterpolator(new DecelerateInterpolator());
                    resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            zoomView.getLayoutParams().height = value;
                            zoomView.requestLayout();

                            // The scale changes twice as fast as the height ratio. A 330 px header
                            // over a 300 px rest gives f 1.1 and scale 1.2, and at rest the scale
                            // returns to 1.
                            float f = value * 1.0f / zoomViewHeight;
                            float scale = 1f + ((f - 1f) * 2);
                            scaleView.setScaleX(scale);
                            scaleView.setScaleY(scale);
                        }
                    });
                    resetAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Refresh is decided once, when the reset starts, from the total
                            // downward travel. With a 300 px rest, dragLimit is 100, so releasing
                            // 150 px below the down point fires the listener.
                            if (upRawY - downRawY > dragLimit) {
                                if (pullListener != null) {
                                    pullListener.onPullToRefresh();
                                }
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    resetAnimator.setIntValues(scrollViewHeight, zoomViewHeight);
                    resetAnimator.setDuration(Math.abs(scrollViewHeight - zoomViewHeight));
                }
                resetAnimator.start();
            }
        }
    }

    /**
     * Only heights above the resting height are applied. A step that would leave the header at or
     * below its rest changes neither the height nor the scale.
     */
    private void zoom(float mult) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        int h = (int) (lp.height + mult / 3);
        if (h > zoomViewHeight) {
            lp.height = h;

            float f = h * 1.0f / zoomViewHeight;
            float scale = 1f + ((f - 1f) * 2);
            scaleView.setScaleX(scale);
            scaleView.setScaleY(scale);

            zoomView.requestLayout();
        }
    }

    /**
     * The zoom view's current layout height becomes the resting height, and the refresh threshold
     * is a third of it. For example, 300 px gives a dragLimit of 100.
     */
    public void setZoomView(View v) {
        this.zoomView = v;
        zoomViewHeight = zoomView.getLayoutParams().height;
        dragLimit = zoomViewHeight / 3;

    }

    public void setZoomScrollListener(OnZoomScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener pullListener) {
        this.pullListener = pullListener;
    }

    public void setScaleView(View v) {
        this.scaleView = v;
    }
}
