/*
 * Stand-in for the app's customised fork of Chris Banes' Android-PullToRefresh library: a
 * pull-to-refresh list whose list asks its OnLoadMoreHelper for the next page when scrolled to
 * its last item, showing a loading footer until told the load completed or failed.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AutoLoadMoreListView extends PullToRefreshListView {

    /** Says whether another page exists and loads it; the loader reports back to the list. */
    public abstract static class OnLoadMoreHelper {
        public abstract boolean canLoadMore();

        /** Starts loading the next page; end with onLoadMoreCompleted() or onLoadMoreFailed(). */
        public abstract void onLoadMore();
    }

    public AutoLoadMoreListView(Context context) {
        super(context);
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadMoreListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        LoadMoreListView listView = new LoadMoreListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    private LoadMoreListView getLoadMoreListView() {
        return (LoadMoreListView) getRefreshableView();
    }

    public void setOnLoadMoreHelper(OnLoadMoreHelper helper) {
        getLoadMoreListView().setOnLoadMoreHelper(helper);
    }

    public void onLoadMoreCompleted() {
        getLoadMoreListView().onLoadMoreCompleted();
    }

    public void onLoadMoreFailed() {
        getLoadMoreListView().onLoadMoreFailed();
    }

    /**
     * A ListView that calls its helper's onLoadMore() once its last item shows and canLoadMore()
     * is true, with a loading footer below every other footer. A failed load shows a footer to
     * tap to retry; the next touch scroll also allows another try.
     */
    public static class LoadMoreListView extends ListView {
        private static final String LOADING_TEXT = "正在加载...";
        private static final String FAILED_TEXT = "加载失败，点击重试";

        private final FrameLayout mFooterContainer;
        private final LinearLayout mFooterContent;
        private final ProgressBar mFooterProgress;
        private final TextView mFooterText;

        private OnLoadMoreHelper mHelper;
        private OnScrollListener mUserScrollListener;
        private boolean mLoading;
        private boolean mFailed;

        private final Runnable mCheckLoadMore = new Runnable() {
            @Override
            public void run() {
                checkLoadMore();
            }
        };

        public LoadMoreListView(Context context) {
            this(context, null);
        }

        public LoadMoreListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getResources().getDisplayMetrics()));
            mFooterContent = new LinearLayout(context);
            mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
            mFooterContent.setGravity(Gravity.CENTER);
            mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mFooterProgress.setIndeterminate(true);
            mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mFooterText = new TextView(context);
            mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mFooterText.setTextColor(0xff666666);
            mFooterText.setPadding(height / 6, 0, 0, 0);
            mFooterContent.addView(mFooterText, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mFooterContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFailed) {
                        mFailed = false;
                        startLoadMore();
                    }
                }
            });
            mFooterContent.setVisibility(View.GONE);

            mFooterContainer = new FrameLayout(context);
            mFooterContainer.addView(mFooterContent, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            addFooterView(mFooterContainer, null, false);

            super.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        mFailed = false;
                    }
                    if (mUserScrollListener != null) {
                        mUserScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    if (mUserScrollListener != null) {
                        mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                                totalItemCount);
                    }
                    // Checked after the current layout pass, as onLoadMore may change the adapter.
                    removeCallbacks(mCheckLoadMore);
                    post(mCheckLoadMore);
                }
            });
        }

        public void setOnLoadMoreHelper(OnLoadMoreHelper helper) {
            mHelper = helper;
        }

        /** The scroll listener is told every scroll; the list keeps watching for its end too. */
        @Override
        public void setOnScrollListener(OnScrollListener listener) {
            mUserScrollListener = listener;
        }

        /** Keeps the loading footer below the footers the app adds. */
        @Override
        public void addFooterView(View v, Object data, boolean isSelectable) {
            if (v != mFooterContainer && mFooterContainer != null) {
                super.removeFooterView(mFooterContainer);
                super.addFooterView(v, data, isSelectable);
                super.addFooterView(mFooterContainer, null, false);
            } else {
                super.addFooterView(v, data, isSelectable);
            }
        }

        /** The page asked for finished loading: hides the loading footer. */
        public void onLoadMoreCompleted() {
            mLoading = false;
            mFailed = false;
            mFooterContent.setVisibility(View.GONE);
        }

        /** The page asked for did not load: the footer offers a retry. */
        public void onLoadMoreFailed() {
            mLoading = false;
            mFailed = true;
            mFooterProgress.setVisibility(View.GONE);
            mFooterText.setText(FAILED_TEXT);
            mFooterContent.setVisibility(View.VISIBLE);
        }

        /** Loads the next page when the last data row shows and the helper has one. */
        private void checkLoadMore() {
            if (mHelper == null || mLoading || mFailed || getAdapter() == null) {
                return;
            }
            int total = getCount();
            int footers = getFooterViewsCount();
            int dataCount = total - getHeaderViewsCount() - footers;
            if (dataCount <= 0 || getChildCount() == 0) {
                return;
            }
            if (getLastVisiblePosition() >= total - 1 - footers && mHelper.canLoadMore()) {
                startLoadMore();
            }
        }

        private void startLoadMore() {
            if (mHelper == null || mLoading) {
                return;
            }
            mLoading = true;
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setText(LOADING_TEXT);
            mFooterContent.setVisibility(View.VISIBLE);
            mHelper.onLoadMore();
        }
    }
}
