/*
 * Shows one category's products in a two-column grid, loaded page by page through BasePageLoader.
 * MallHomeFragment creates one per tab from a category id and drives it through refreshList and
 * setNestedScrolling. The loader's callbacks supply the adapter, the grid layout and a request
 * built from the tab_id argument, and onCreateView starts the first load.
 */
package com.calnerex.beidai.mall;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseFragment;
import com.calnerex.beidai.base.loader.BasePageLoader;
import com.calnerex.beidai.mall.adapter.ProductListAdapter;
import com.calnerex.beidai.mall.decoration.GridSpacingItemDecoration;
import com.calnerex.beidai.mall.model.MallPdtListResult;
import com.calnerex.beidai.mall.model.ProductItem;
import com.calnerex.beidai.mall.request.MallPdtListGetRequest;
import com.calnerex.beidai.views.PullToRefreshNestScrollView;
import com.valsaro.minebex.frame.adapter.LoadMoreRecyclerAdapter;
import com.valsaro.minebex.frame.model.PageRequest;
import com.valsaro.minebex.utils.DensityUtils;

public class MallListFragment extends BdBaseFragment {

    /**
     * Keeps the id in the arguments Bundle, so it is still there when Android recreates the
     * fragment; createRequest reads it back.
     */
    public static MallListFragment newInstance(String id) {
        MallListFragment fragment = new MallListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    BasePageLoader<MallPdtListResult, ProductItem> pageLoader =
            new BasePageLoader<MallPdtListResult, ProductItem>() {
        @Override
        public LoadMoreRecyclerAdapter<ProductItem> createAdapter() {
            return new ProductListAdapter(MallListFragment.this, null);
        }

        @Override
        public RecyclerView.LayoutManager createLayoutManager() {
            // Spacing of 4dp for a span count of 2, matching the grid below; the decoration is
            // added when the loader asks for the layout manager.
            getRecyclerView().addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dip2px(4f), 2));
            return new GridLayoutManager(MallListFragment.this.getActivity(), 2);
        }

        @Override
        public PageRequest<MallPdtListResult> createRequest() {
            return new MallPdtListGetRequest(MallListFragment.this.getArguments().getString("tab_id"));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = pageLoader.createView(this, inflater, container);
        // Turns off its own pull-to-refresh and nested scrolling; the parent scroll view refreshes
        // and scrolls it, and turns nested scrolling back on through setNestedScrolling.
        pageLoader.getRefreshLayout().setPullToRefreshEnabled(false);
        pageLoader.getRecyclerView().setFocusable(false);
        pageLoader.getRecyclerView().setNestedScrollingEnabled(false);
        int padding = DensityUtils.dip2px(4f);
        pageLoader.getRecyclerView().setPadding(padding, padding, padding, padding);
        pageLoader.getRecyclerView().setClipToPadding(false);
        // Loading starts as soon as the view is created, not when the tab becomes visible.
        pageLoader.refresh();
        NestedScrollView refreshableView = ((PullToRefreshNestScrollView)getActivity().findViewById(R.id.pull_scroll)).getRefreshableView();
        return rootView;
    }

    /**
     * Does nothing when the loader has no RecyclerView yet, for example before onCreateView has
     * run.
     */
    public void setNestedScrolling(boolean scrolling) {
        if (pageLoader.getRecyclerView() != null)
            pageLoader.getRecyclerView().setNestedScrollingEnabled(scrolling);
    }

    public void refreshList() {
        pageLoader.refresh();
    }
}
