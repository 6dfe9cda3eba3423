/*
 * Paged RecyclerView adapter that shows a footer row for load-more states. When it is attached to
 * a RecyclerView that has a layout manager, and loadMoreHelper is already set, it installs a
 * scroll listener. Once the last visible position comes within loadMoreThreshold of the item
 * count, the listener marks a load in flight and calls onLoadMore. The caller then reports back
 * through onLoadFinished or onLoadError, which reset the flags and either keep the spinner, remove
 * it, show the provider's end footer, or show a tap-to-retry footer. Footer changes go through
 * super.setFooterView, because the public override ignores its argument.
 */
package com.valsaro.minebex.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.minebex.FooterViewProvider;
import com.valsaro.minebex.basesdk.R;
import com.valsaro.minebex.frame.viewstrategy.callback.AdapterStateCallback;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;
import com.valsaro.minebex.recyclerview.util.LayoutHelper;

import java.util.List;

/**
 * 带分页.
 * 加载更多 - {@link LoadMoreListener}
 * 自定义 loadingview - {@link com.valsaro.minebex.basesdk.R.layout#loading_view}
 * 自定义 手动加载更多 - 例如网络异常或者自定义，需要点击加载更多  {@link com.valsaro.minebex.basesdk.R.layout#manual_loading_view}
 * 设置剩余item数 - {@link #loadMoreThreshold}
 */
public abstract class PageRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> implements LoadMoreListener, AdapterStateCallback {
    /**
     * Spinner footer, inflated once on first use and reused for every later load.
     */
    private View loadingView;
    /**
     * Set only when the scroll listener is installed, and used as the inflation parent for the
     * footer views.
     */
    private RecyclerView attachedRecyclerView;
    /**
     * Must be assigned before the adapter is attached, because the scroll listener is installed
     * only if this is non-null at attach time.
     */
    public AutoLoadMoreListView.OnLoadMoreHelper loadMoreHelper;
    /**
     * Stops the scroll listener from calling onLoadMore again while a load is running;
     * onLoadFinished and onLoadError clear it.
     */
    boolean loadingMore;
    /**
     * Number of positions from the end that triggers a load; with 20 items and a threshold of 1, a
     * load starts once the last visible position reaches 19.
     */
    int loadMoreThreshold = 1;
    /**
     * Set by onLoadError and cleared by onLoadFinished; while it is true, scrolling never starts a
     * load, so only the retry footer's tap can.
     */
    boolean manualLoading;
    private View manualLoadingView;
    /**
     * Supplies the optional footer shown once no more pages can load.
     */
    private FooterViewProvider footerProvider;

    public PageRecyclerViewAdapter(Context mContext, List<T> mData) {
        super(mContext, mData);
        footerProvider = new FooterViewProvider(mContext);
    }

    public PageRecyclerViewAdapter(Fragment fragment, List<T> mData) {
        super(fragment, mData);
        footerProvider = new FooterViewProvider(fragment);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (loadMoreHelper != null && recyclerView.getLayoutManager() != null) {
            attachedRecyclerView = recyclerView;
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Skips zero-delta callbacks, such as the one RecyclerView sends after a
                    // layout pass, so a load starts only on real scrolling.
                    if (dx == 0 && dy == 0) {
                        return;
                    }

                    super.onScrolled(recyclerView, dx, dy);
                    if (loadMoreHelper != null) {
                        // Despite its name, this is the layout manager's total item count, not the
                        // number of visible items.
                        int visibleCount = layoutManager.getItemCount();
                        int lastVisibleItem = LayoutHelper.getLastVisibleItemPosition(layoutManager);
                        // Example: with visibleCount 20, threshold 1 and the last visible position
                        // at 19, 20 <= 20 holds, so a load starts if the helper allows it.
                        if (!loadingMore && !manualLoading && visibleCount <= lastVisibleItem + loadMoreThreshold && loadMoreHelper.canLoadMore()) {
                            // An existing footer is left as it is; the spinner is inserted only
                            // when no footer is present.
                            if (footerView == null) {
                                showLoadingFooter(false);
                            }
                            // Set before onLoadMore, so a callback that calls onLoadFinished
                            // synchronously still leaves the flag cleared.
                            loadingMore = true;
                            loadMoreHelper.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    protected final View getLoadingView() {
        if (loadingView == null) {
            // attachedRecyclerView is null unless the scroll listener was installed, so the view may be
            // inflated without a parent.
            loadingView = LayoutInflater.from(context).inflate(R.layout.loading_view, attachedRecyclerView, false);
        }
        return loadingView;
    }

    @Override
    public final void onLoadFinished() {
        loadingMore = false;
        manualLoading = false;
        // While more pages remain, the spinner stays in place for the next scroll-triggered load;
        // it is removed only at the end or when there is no helper.
        if (loadMoreHelper == null || !loadMoreHelper.canLoadMore()) {
            removeLoadingFooter();
            // The end footer replaces the spinner only after the removal, so the RecyclerView gets
            // a remove notification followed by an insert.
            if (footerProvider != null && footerProvider.hasFooterView()) {
                addLoadingFooter();
            }
        }
    }

    private void removeLoadingFooter() {
        if (footerView != null) {
            // Notified before the footer is cleared, so getItemCount() - 1 still points at the
            // footer row.
            notifyItemRemoved(getItemCount() - 1);
            super.setFooterView(null);
        }
    }

    private void addLoadingFooter() {
        View loadingView = footerProvider.getFooterView();
        // No footer yet, so the row is new and must be announced as an insert; otherwise the
        // existing last row only changes.
        if (footerView == null) {// 之前没加过footerview，也没有设置过.
            super.setFooterView(loadingView);
            notifyItemInserted(getItemCount() - 1);
        } else {
            super.setFooterView(loadingView);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Public footer setting is disabled so that only this adapter's load states decide the footer.
     */
    @Deprecated
    @Override
    public final void setFooterView(View footView) {

    }

    private void showLoadingFooter(boolean manualLoading) {
        View loadingView;
        if (manualLoading) {
            loadingView = getManualLoadingView();
        } else {
            loadingView = getLoadingView();
        }
        // Same choice as in addLoadingFooter: an insert when no footer row exists yet, a change
        // when one is being replaced.
        if (footerView == null) {// 之前没加过footerview，也没有用户设置.
            super.setFooterView(loadingView);
            notifyItemInserted(getItemCount() - 1);
        } else {
            super.setFooterView(loadingView);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private View getManualLoadingView() {
        if (manualLoadingView == null) {
            manualLoadingView = LayoutInflater.from(context).inflate(R.layout.manual_loading_view, attachedRecyclerView, false);
            manualLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Qualified super call, because this class's own setFooterView ignores its
                    // argument.
                    PageRecyclerViewAdapter.super.setFooterView(getLoadingView());
                    notifyItemChanged(getItemCount() - 1);
                    loadMoreHelper.onLoadMore();
                }
            });
        }
        return manualLoadingView;
    }

    @Override
    public final void onLoadError() {
        loadingMore = false;
        manualLoading = true;
        if (loadMoreHelper != null && loadMoreHelper.canLoadMore()) {
            showLoadingFooter(true);
        } else {
            removeLoadingFooter();
        }
    }

    @Override
    public final void clearFooter() {
        super.setFooterView(null);
    }

    @Override
    public int getDataCount() {
        // Null items count as an empty list.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getDataViewType(int position) {
        // Every data row uses view type 0.
        return 0; // 这里别忘了return
    }
}
