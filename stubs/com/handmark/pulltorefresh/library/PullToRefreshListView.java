/*
 * Stand-in for the app's customised fork of Chris Banes' Android-PullToRefresh library: a
 * ListView that refreshes when pulled down from its top (or up from its bottom).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /** The list gets the XML attributes (divider, selector...) and the id android.R.id.list. */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getCount();
        int childCount = listView.getChildCount();
        if (count == 0 || childCount == 0) {
            return true;
        }
        return listView.getLastVisiblePosition() >= count - 1
                && listView.getChildAt(childCount - 1).getBottom()
                        <= listView.getHeight() - listView.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Moves the view into this view's frame, over the list, and lets the list show it while it
     * has no items; so an empty list can still be pulled to refresh.
     */
    public final void setEmptyView(View emptyView) {
        if (emptyView != null) {
            emptyView.setClickable(true);
            ViewParent parent = emptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams oldLp = emptyView.getLayoutParams();
            if (oldLp != null) {
                lp.width = oldLp.width;
                lp.height = oldLp.height;
            }
            lp.gravity = Gravity.CENTER;
            getRefreshableViewWrapper().addView(emptyView, lp);
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
