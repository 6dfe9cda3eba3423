/*
 * Stand-in for the app's customised fork of Chris Banes' Android-PullToRefresh library: a
 * RecyclerView that refreshes when pulled down from its top (or up from its bottom). The caller
 * sets the layout manager on getRefreshableView().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.calnerex.beidai.R;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // Its own id rather than the one from the XML attributes, which this view has.
        recyclerView.setId(R.id.ptr_inner_recyclerview);
        return recyclerView;
    }

    /** Ready when the list cannot scroll further up: at its top, or empty. */
    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    /** Ready when the list cannot scroll further down: at its bottom, or empty. */
    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
