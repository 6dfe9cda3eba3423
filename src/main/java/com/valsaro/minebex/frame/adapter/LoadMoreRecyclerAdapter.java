/*
 * Recycler adapter that loads more data as the user nears the end of the list and manages one
 * footer slot for it. A scroll listener asks the OnLoadMoreHelper to load once the last visible
 * item reaches the threshold, and shows a loading footer. The owner reports back through
 * onLoadComplete or showManualLoad, which swap the footer for a completed view, a tap-to-load view
 * or nothing. The loading and manualLoading flags stop the listener from firing in the meantime.
 */
package com.valsaro.minebex.frame.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.minebex.CompletedFooterHelper;
import com.valsaro.minebex.basesdk.R;
import com.valsaro.minebex.frame.viewstrategy.ListViewStrategy;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.recyclerview.util.RecyclerViewUtils;

import java.util.List;

public abstract class LoadMoreRecyclerAdapter<T> extends BaseRecyclerAdapter<T> implements LoadMoreAdapter, ListViewStrategy.Resettable {
    private RecyclerView recyclerView;
    private View loadingView;
    private View manualLoadingView;
    /**
     * Set when the scroll listener starts a load and cleared by onLoadComplete or showManualLoad.
     * It blocks repeat triggers in between.
     */
    private boolean loading;
    private boolean manualLoading;
    /**
     * With 1, a load fires once itemCount <= lastVisible + 1. Example: 20 items with last visible
     * 19 gives 20 <= 20 and loads. Last visible 18 gives 20 <= 19 and does not.
     */
    private int threshold = 1;
    private AutoLoadMoreListView.OnLoadMoreHelper loadMoreHelper;
    private CompletedFooterHelper loadingViewFactory;

    public LoadMoreRecyclerAdapter(Fragment frag, List<T> mData) {
        super(frag, mData);
        loadingViewFactory = new CompletedFooterHelper(frag);
    }

    public LoadMoreRecyclerAdapter(Context context, List<T> mData) {
        super(context, mData);
        loadingViewFactory = new CompletedFooterHelper(context);
    }

    public void setLoadMoreHelper(AutoLoadMoreListView.OnLoadMoreHelper loadMoreHelper) {
        this.loadMoreHelper = loadMoreHelper;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Without a helper or a layout manager at attach time, no scroll listener is added.
        // setLoadMoreHelper therefore has to be called before the adapter is attached for
        // auto-loading to work.
        if (loadMoreHelper == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        addLoadMoreScrollListener(recyclerView);
    }

    /**
     * 用系统为 Adapter 添加的 onAttachedToRecyclerView 来替代
     */
    @Deprecated
    public void addLoadMoreScrollListener(RecyclerView recyclerView) {
        // Kept as the parent for inflating footer views.
        this.recyclerView = recyclerView;

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView reports onScrolled with zero deltas after a layout pass. Returning
                // here keeps a layout alone from starting a load.
                if (dx == 0 && dy == 0)
                    return;

                super.onScrolled(recyclerView, dx, dy);

                if (loadMoreHelper == null) {
                    return;
                }
                int lastPosition;
                int itemCount = layoutManager.getItemCount();
                lastPosition = RecyclerViewUtils.findLastVisibleItemPosition(layoutManager);
                if (!loading && !manualLoading && itemCount <= (lastPosition + threshold) && loadMoreHelper.canLoadMore()) {
                    // The loading footer is inserted only when no footer is present. An existing
                    // footer, such as a completed view, stays.
                    if (mFooterView == null) {
                        showFooter(false);
                    }
                    loading = true;
                    loadMoreHelper.onLoadMore();
                }
            }
        });
    }

    @Deprecated
    @Override
    public void setFooterView(View footerView) {
        // do nothing
    }

    protected View getLoadingView() {
        // Inflated once and reused. The parent is null if no scroll listener has been attached.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_view, recyclerView, false);
        }
        return loadingView;
    }

    protected View getManualLoadingView() {
        if (manualLoadingView == null) {
            manualLoadingView = LayoutInflater.from(mContext).inflate(R.layout.manual_loading_view, recyclerView, false);
            manualLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap swaps in the loading footer and requests the next page. manualLoading
                    // stays true until onLoadComplete, so scrolling cannot start a second load
                    // meanwhile.
                    LoadMoreRecyclerAdapter.super.setFooterView(getLoadingView());
                    notifyItemChanged(getItemCount() - 1);
                    loadMoreHelper.onLoadMore();
                }
            });
        }
        return manualLoadingView;
    }

    @Override
    public int getItemViewType2(int position) {
        return 0;
    }

    @Override
    public void onLoadComplete() {
        loading = false;
        manualLoading = false;
        // While more can be loaded, the current footer stays. Only when loading is over is it
        // removed and, if the CompletedFooterHelper allows, replaced by its completed view.
        if (loadMoreHelper == null || !loadMoreHelper.canLoadMore()) {
            removeLoadingFooter();
            if (loadingViewFactory != null && loadingViewFactory.canShow()) {
                showLoadingFooter();
            }
        }
    }

    private void removeLoadingFooter() {
        boolean hasFooter = mFooterView != null;
        if (hasFooter) {
            // The position is taken while the footer is still set, so it is the footer's own last
            // position.
            notifyItemRemoved(getItemCount() - 1);
            super.setFooterView(null);
        }
    }

    private void showLoadingFooter() {
        View footerView = loadingViewFactory.createView(mContext, recyclerView);
        // Inserts when no footer exists yet and otherwise changes the last position, so the
        // notifications match the item count.
        if (mFooterView == null) {
            super.setFooterView(footerView);
            notifyItemInserted(getItemCount() - 1);
        } else {
            super.setFooterView(footerView);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private void showFooter(boolean manual) {
        View footerView;
        if (manual) {
            footerView = getManualLoadingView();
        } else {
            footerView = getLoadingView();
        }

        if (mFooterView == null) {
            super.setFooterView(footerView);
            notifyItemInserted(getItemCount() - 1);
        } else {
            super.setFooterView(footerView);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public void showManualLoad() {
        loading = false;
        manualLoading = true;
        // With nothing more to load, the footer is removed instead of offering a manual load.
        if (loadMoreHelper == null || !loadMoreHelper.canLoadMore()) {
            removeLoadingFooter();
        } else {
            showFooter(true);
        }
    }

    @Override
    public void reset() {
        // Drops the footer with no notify call and leaves the loading flags unchanged.
        super.setFooterView(null);
    }

    @Override
    public int getItemCount2() {
        // Counts data items only, and gives 0 for a null list.
        return mData == null ? 0 : mData.size();
    }
}
