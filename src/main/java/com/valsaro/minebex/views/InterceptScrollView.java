/*
 * A ScrollView that sits inside a parent scroll container and decides which one gets a vertical
 * drag, through requestDisallowInterceptTouchEvent on the provider's parent view. On touch down,
 * if the provider allows it and the content is taller than the view, the parent is told not to
 * intercept, so this view scrolls first. When an overscroll shows a pull past the top, or a
 * downward delta while the provider forbids scrolling, the parent may intercept again. On API 8
 * the same handoff is done from onScrollChanged, and scroll positions go to an optional listener.
 */
package com.valsaro.minebex.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 解决在一个scrollview中处理另一个scrollview滚动的问题
 *
 */
public class InterceptScrollView extends ScrollView {
    /**
     * While this is null, interception is never changed and the view acts as a plain ScrollView.
     */
    private ParentScrollProvider parentScrollProvider;
    private OnScrollChangedListener scrollListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a first-finger down counts, and only when there is content to scroll.
        if (MotionEvent.ACTION_DOWN == ev.getAction() && parentScrollProvider != null
                && parentScrollProvider.isScrollAllowed()
                && getChildCount() > 0 && getChildAt(0).getHeight() > getHeight()) {
            setParentScrollDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    @TargetApi(9)
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int
            maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // super runs first so scrolling goes on as usual; the code below only adjusts the parent's
        // interception.
        boolean isOverScrolled = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);

        // For mostly horizontal movement the parent's interception state is left as it is.
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            // 横向滚动
            return isOverScrolled;
        }

        if (scrollY == 0 && deltaY < 0) {
            // 已在顶部且继续向上拉
            setParentScrollDisallowInterceptTouchEvent(false);
        } else if (deltaY > 0 && parentScrollProvider != null && !parentScrollProvider.isScrollAllowed()) {
            setParentScrollDisallowInterceptTouchEvent(false);
        }
        return isOverScrolled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // overScrollBy exists only from API 9, so on API 8 the handoff is done here from scroll
        // positions.
        if (Build.VERSION.SDK_INT == 8) {
            if (oldt < 0 || t != 0) {
                // 滚动中
                if (t > oldt) {// 向上滚动
                    if (parentScrollProvider != null && !parentScrollProvider.isScrollAllowed()) {
                        setParentScrollDisallowInterceptTouchEvent(false);
                    }
                }
            } else {
                // 已滚动到顶部
                setParentScrollDisallowInterceptTouchEvent(false);
            }
        }

        if (scrollListener != null) {
            // The listener gets the new and old top offsets after any handoff.
            scrollListener.onScrolled(t, oldt);
        }
    }

    /**
     * Does nothing unless both the provider and its parent view are non-null.
     */
    private void setParentScrollDisallowInterceptTouchEvent(boolean isDisallow) {
        if (parentScrollProvider != null && parentScrollProvider.getParentView() != null) {
            parentScrollProvider.getParentView().requestDisallowInterceptTouchEvent(isDisallow);
        }
    }

    public void setParentScrollProvider(ParentScrollProvider parentScrollProvider) {
        this.parentScrollProvider = parentScrollProvider;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    /**
     * 在滑动到头的时候是否拦截父scrollview滚动.
     * 如果子scrollview已经滑动到头而且主scrollview未达到最低端或最高端的时候，
     * 父scrollview是否可以继续滚动。
     * getParentView为parent scrollview，用来控制是否拦截
     *
     */
    public interface ParentScrollProvider {
        public boolean isScrollAllowed();

        public ViewGroup getParentView();
    }

    public interface OnScrollChangedListener {
        /**
         * 设置滚动监听
         *
         * @param t    top高度
         * @param oldt old top高度
         */
        public void onScrolled(int t, int oldt);
    }

    /**
     * 禁止调用此构造函数
     */
    @SuppressWarnings("unused")
    protected InterceptScrollView() {
        super(null);
    }

    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
