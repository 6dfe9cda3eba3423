/*
 * Pull-to-refresh wrapper whose scrolling content is a NestedScrollView, pulled only vertically.
 * createRefreshableView builds and stores the scroll view. The two readiness checks read its
 * scroll offset so the base class knows when a pull from the top or the bottom may start. The
 * over-scroll listener is only stored.
 */
package com.valsaro.minebex.member.mine.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.member.R;

/**
 * PullToRefreshNestScrollView
 */
public class PullToRefreshNestScrollView extends PullToRefreshBase<NestedScrollView> {

    private NestedScrollView mScrollView;

    public interface OverScrollListener {

    }

    private OverScrollListener mOverScrollListener;


    public PullToRefreshNestScrollView(Context context) {
        super(context);
    }

    public PullToRefreshNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshNestScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public void setOverScrollListener(OverScrollListener listener) {
        mOverScrollListener = listener;
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        mScrollView = new NestedScrollView(context, attrs);
        // A fixed id lets the framework save and restore the scroll position and lets layouts look
        // the view up.
        mScrollView.setId(R.id.minebex_nest_scrollview);
        return mScrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is allowed only at the very top, where scrollY is 0.
        return mScrollView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // NestedScrollView hosts a single child; with none there is no end to reach, so the pull
        // stays disabled.
        View scrollViewChild = mScrollView.getChildAt(0);
        if (scrollViewChild != null) {
            // Compares against the wrapper's own height. For example, a 1200 px child in an 800 px
            // wrapper is ready once scrollY reaches 400.
            return mScrollView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }
}
