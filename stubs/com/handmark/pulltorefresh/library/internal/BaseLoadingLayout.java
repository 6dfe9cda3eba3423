/*
 * Stand-in for the app's customised fork of Chris Banes' Android-PullToRefresh library: the base
 * of the header (and footer) layouts that the pull-to-refresh views show while pulling and
 * refreshing. Subclasses are built with (Context, Mode, Orientation, AttributeSet), see
 * com.handmark.pulltorefresh.library.config.PtrConfig.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class BaseLoadingLayout extends FrameLayout {
    /** The end this layout sits at: PULL_FROM_START for the header, PULL_FROM_END for the footer. */
    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;

    public BaseLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, AttributeSet attrs) {
        super(context, attrs);
        mMode = mode;
        mScrollDirection = scrollDirection;
    }

    /**
     * Size in pixels of the visible content along the pull direction: pulling further than this
     * releases to refresh, and this much stays shown while refreshing.
     */
    public abstract int getContentSize();

    /** The pull is short of the refresh threshold. */
    public abstract void pullToRefresh();

    /** A refresh is running. */
    public abstract void refreshing();

    /** The pull has passed the threshold: letting go refreshes. */
    public abstract void releaseToRefresh();

    /** Back to the idle look, once the pull or refresh is over. */
    public abstract void reset();

    /** The pulled distance as a fraction of {@link #getContentSize()} (above 1 past it). */
    public abstract void onPull(float scaleOfLayout);

    /** Every scroll change of the pull-to-refresh view; see PullToRefreshBase.HeaderScrollListener. */
    public abstract void headerScroll(PullToRefreshBase.Orientation orientation, int scroll);
}
