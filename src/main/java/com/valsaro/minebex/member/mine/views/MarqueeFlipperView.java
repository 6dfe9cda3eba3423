/*
 * ViewFlipper that cycles its children every three seconds with fade animations and reports taps
 * and page changes. Callers supply pages with setViews, may swap the animations, register
 * listeners and then call startAutoFlip. A tap goes to the click listener with the displayed
 * index, or to the parent view when no listener is set. The change listener hooks the current in
 * and out animation objects, so it has to be registered after any setAnimations call.
 */
package com.valsaro.minebex.member.mine.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * 走马灯
 */
public class MarqueeFlipperView extends ViewFlipper implements View.OnClickListener {
    private Context context;
    private List<String> messages = new ArrayList<>();
    private FlipperClickListener clickListener;
    private FlipperChangedListener changedListener;

    public MarqueeFlipperView(Context context) {
        super(context);
        init(context);
    }

    public MarqueeFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The interval is in milliseconds; these fades stay the defaults until setAnimations replaces
     * them.
     */
    public void init(Context context) {
        this.context = context;
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
        setOnClickListener(this);
    }

    /**
     * 设置界面内容
     */
    public void setViews(List<View> views) {
        // Null or empty lists are ignored, so the current pages stay instead of leaving the
        // flipper blank.
        if (views == null || views.isEmpty()) {
            return;
        }
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
    }

    public void setAnimations(int inResId, int outResId) {
        // Loads new Animation objects, which drops any listener attached earlier by
        // setOnFlipperChangedListener.
        setInAnimation(context, inResId);
        setOutAnimation(context, outResId);
    }

    /**
     * 注册点击事件监听器
     */
    public void setOnFlipperClickListener(FlipperClickListener listener) {
        clickListener = listener;
    }

    /**
     * 监听切换
     */
    public void setOnFlipperChangedListener(FlipperChangedListener listener) {
        changedListener = listener;
        // The callbacks are attached to the animations in place at this moment, and each one calls
        // back once per page change.
        getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // getCurrentView is read when the callback fires, not captured when the flip
                // began.
                changedListener.onFlipInFinished(getCurrentView());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                changedListener.onFlipOutStarted(getCurrentView());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 多于一个子视图时开始自动滚动，按setFlipInterval设置的时间间隔进行切换
     */
    public void startAutoFlip() {
        // With one child there is nothing to flip, and a flip that is already running is not
        // restarted.
        if (!isFlipping() && getChildCount() > 1) {
            startFlipping();
        }
    }

    /**
     * 返回当前的页码
     */
    public int getCurrentposition() {
        return getDisplayedChild();
    }

    @Override
    public void onClick(View v) {
        // The index comes from getDisplayedChild, the same value that getCurrentposition returns.
        int pos = getDisplayedChild();
        // Without a listener the tap is passed to the parent so an enclosing row still reacts; the
        // cast assumes the parent is a View.
        if (clickListener != null) {
            clickListener.onClick(v, pos);
        } else {
            ((View) getParent()).performClick();
        }
    }


    public interface FlipperClickListener {
        void onClick(View view, int position);
    }

    public interface FlipperChangedListener {
        void onFlipInFinished(View view);

        void onFlipOutStarted(View view);
    }
}
