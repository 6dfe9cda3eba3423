/*
 * Adapts PullToRefreshBase to a vertical NestedScrollView. The base class calls
 * createRefreshableView to build the inner scroll view. It then asks isReadyForPullStart and
 * isReadyForPullEnd whether a pull from the top or the bottom may begin.
 */
package com.calnerex.beidai.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.calnerex.beidai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshNestScrollView extends PullToRefreshBase<NestedScrollView> {
    private NestedScrollView mScrollView;

    public PullToRefreshNestScrollView(Context context) {
        super(context);
    }

    public PullToRefreshNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshNestScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        mScrollView = new NestedScrollView(context, attrs);

        // The inner scroll view gets a fixed id from the app's resources.
        mScrollView.setId(R.id.minebex_nest_scrollview);

        return mScrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the top may start only when the content is scrolled all the way up.
        return mScrollView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = mScrollView.getChildAt(0);
        if (null != scrollViewChild) {
            // Ready at the bottom once the scroll covers the child's height minus this view's
            // height. For example, a 2000 px child in an 800 px view is ready from scrollY 1200.
            return mScrollView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        // With no child there is nothing to scroll, so a pull from the end never starts.
        return false;
    }


    public interface OverScrollListener {
    }

    private OverScrollListener mOverScrollListener;

    public void setOverScrollListener(OverScrollListener onPullBottomListener) {
        mOverScrollListener = onPullBottomListener;

    }

}
