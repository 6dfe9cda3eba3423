/*
 * Stand-in for the app's customised fork of Chris Banes' Android-PullToRefresh library: the
 * loading layout used when PtrConfig names none, a text label with a spinner shown while
 * refreshing, built in code.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class DefaultLoadingLayout extends BaseLoadingLayout {
    private static final int CONTENT_SIZE_DP = 60;

    private final LinearLayout mInnerLayout;
    private final ProgressBar mProgressBar;
    private final TextView mLabel;
    private final String mPullLabel;
    private final String mReleaseLabel;
    private final String mRefreshingLabel;

    public DefaultLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, AttributeSet attrs) {
        super(context, mode, scrollDirection, attrs);
        boolean fromEnd = mode == PullToRefreshBase.Mode.PULL_FROM_END;
        mPullLabel = fromEnd ? "上拉加载" : "下拉刷新";
        mReleaseLabel = fromEnd ? "松开加载" : "松开刷新";
        mRefreshingLabel = "正在加载...";

        int contentSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                CONTENT_SIZE_DP, getResources().getDisplayMetrics()));
        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mInnerLayout.setGravity(Gravity.CENTER);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        mInnerLayout.addView(mProgressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabel.setTextColor(0xff666666);
        mLabel.setPadding(contentSize / 6, 0, 0, 0);
        mInnerLayout.addView(mLabel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams lp;
        if (scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL) {
            lp = new FrameLayout.LayoutParams(contentSize, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = fromEnd ? Gravity.LEFT : Gravity.RIGHT;
        } else {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentSize);
            // The content sits next to the wrapped view: at the bottom of the header, the top of
            // the footer.
            lp.gravity = fromEnd ? Gravity.TOP : Gravity.BOTTOM;
        }
        addView(mInnerLayout, lp);
        reset();
    }

    @Override
    public int getContentSize() {
        return mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL
                ? mInnerLayout.getWidth() : mInnerLayout.getHeight();
    }

    @Override
    public void pullToRefresh() {
        mLabel.setText(mPullLabel);
    }

    @Override
    public void refreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mLabel.setText(mRefreshingLabel);
    }

    @Override
    public void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }

    @Override
    public void reset() {
        mProgressBar.setVisibility(View.GONE);
        mLabel.setText(mPullLabel);
    }

    @Override
    public void onPull(float scaleOfLayout) {
    }

    @Override
    public void headerScroll(PullToRefreshBase.Orientation orientation, int scroll) {
    }
}
