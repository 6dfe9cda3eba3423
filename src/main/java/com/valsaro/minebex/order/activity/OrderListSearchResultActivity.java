/*
 * Shows the orders that match a search keyword from the launching intent, loading them page by
 * page with pull-to-refresh and automatic load-more. loadData sends one
 * GetOrderListSearchResultRequest at a time. Its callback parses the reply through the engine's
 * OrderListParser and optional OrderListCellProcessor and updates itemCells, page, canLoadMore and
 * showEmptyHint. onComplete then pushes those into the adapter, the footer tip and the empty view.
 * The first load starts in onPostCreate, after onCreate has wired the views and the engine.
 */
package com.valsaro.minebex.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.component.CellProcessor;
import com.valsaro.minebex.hbhotplugui.component.DataParser;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.order.hotpotui.component.AutumnTemplateComponent;
import com.valsaro.minebex.order.hotpotui.component.OrderListCellProcessor;
import com.valsaro.minebex.order.hotpotui.component.OrderListParser;
import com.valsaro.minebex.order.list.CellAdapterWrapper;
import com.valsaro.minebex.order.list.OrderListAdapter;
import com.valsaro.minebex.order.model.OrderListModel;
import com.valsaro.minebex.order.request.GetOrderListSearchResultRequest;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

@Router(bundleName = "Core", value = {"bb/trade/order_search_result"}, login = true, version = "5.6.02")
@PageTrack
public class OrderListSearchResultActivity extends BaseActivity {
    // The two load types loadData compares against; any other value neither resets paging nor
    // stops the list's refresh or load-more indicator.
    private static final String REFRESH = "刷新";
    private static final String MORE = "more";
    // Set by a first-page reply with no cells and read by updateViews.
    public boolean showEmptyHint = false;

    protected ListView listView;
    protected EmptyView emptyView;
    protected View footerView;
    private TextView tvTip;
    @BindView(R.id.order_search_result_list)
    AutoLoadMoreListView mAutoLoadMoreListView;
    @BindView(R.id.order_search_result_empty)
    EmptyView mEmptyView;

    private String searchKey;

    // Next page to request; a refresh resets it to 1, and each non-empty reply raises it.
    private int page = 1;
    // Polled by the list's load-more helper and also drives the footer tip. An empty page turns it
    // off and a refresh turns it back on.
    public boolean canLoadMore = true;
    private GetOrderListSearchResultRequest searchRequest;
    private Unbinder unbinder;
    // Cells gathered across pages; cleared on first-page replies and handed whole to the adapter
    // in updateViews.
    private List<ItemCell> itemCells = new ArrayList<>();
    private CellAdapterWrapper adapter;

    private HotPlugEngine cellManager;
    private AutumnEngine templateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a keyword, the activity closes before any view or engine is set up.
        searchKey = getIntent().getStringExtra("search_key");
        if (TextUtils.isEmpty(searchKey)) {
            finish();
            return;
        }

        useToolBarHelper(false);
        setContentView(R.layout.business_orderlist_searchresult_layout);
        HBTopbar topbar = (HBTopbar) DensityUtils.findView(this, R.id.top_bar);
        topbar.setLeftButton(R.drawable.ic_navibar_backarrow, new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View v) {
                finish();
            }
        });

        // Binding comes after setContentView because the bound list and empty view live in that
        // layout.
        unbinder = ButterKnife.bind(this, this);
        templateManager = new AutumnEngine.HBAutumnBuilder().build(this);

        // loadData later looks up the parser and cell processor by type through getComponent, so
        // it relies on these registrations.
        cellManager = new HotPlugEngine.HotPlugEngineBuilder().addComponent(new OrderListParser())
                .addComponent(new OrderListCellProcessor()).addComponent(new AutumnTemplateComponent(templateManager)).build();

        OrderListAdapter orderListAdapter = new OrderListAdapter(this, cellManager);
        adapter = new CellAdapterWrapper(this);
        adapter.setAdapter(orderListAdapter);

        emptyView = new EmptyView(this);

        // The footer holds the tip shown once no more pages can load. It is added before
        // setAdapter, which older ListView versions require.
        footerView = getLayoutInflater().inflate(R.layout.recommend_footer, null, false);
        tvTip = (TextView) footerView.findViewById(R.id.tv_tip);
        listView = mAutoLoadMoreListView.getRefreshableView();
        listView.setEmptyView(mEmptyView);
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);

        mAutoLoadMoreListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(REFRESH);
            }
        });

        mAutoLoadMoreListView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public boolean canLoadMore() {
                return canLoadMore;
            }

            @Override
            public void onLoadMore() {
                loadData(MORE);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadData(REFRESH);
    }

    // A request that is still running blocks every new call, refreshes included. A refresh resets
    // page and canLoadMore and shows the fetching state. refresh is then derived from page, so a
    // MORE load made while page is still 1 also counts as a first page.
    public void loadData(final String loadType) {
        if (searchRequest != null && !searchRequest.isFinished) {
            return;
        }

        if (loadType.equals(REFRESH)) {
            page = 1;
            canLoadMore = true;
            mEmptyView.resetAsFetching();
        }

        final boolean refresh = page == 1;
        searchRequest = new GetOrderListSearchResultRequest();
        searchRequest.setPage(page);
        searchRequest.setKeyword(searchKey);
        // loadType and refresh are captured per request, so each callback acts on the load that
        // started it.
        searchRequest.setRequestListener(new RequestListener<OrderListModel>() {
            @Override
            public void onComplete() {
                updateViews();
            }

            @Override
            public void onSuccess(OrderListModel result) {
                OrderListParser itemConverter = (OrderListParser) cellManager.getComponent(DataParser.class);
                List<ItemCell> loadedCells = itemConverter.parse(result, refresh).getCells();
                if (loadedCells != null) {
                    OrderListCellProcessor decorator = (OrderListCellProcessor) cellManager.getComponent(CellProcessor.class);
                    if (decorator != null) {
                        loadedCells = decorator.process(loadedCells);
                    }
                    if (refresh) {
                        itemCells.clear();
                    }
                    itemCells.addAll(loadedCells);
                }

                // An empty page stops load-more. For example, a refresh that returns eight cells
                // leaves page at 2 and canLoadMore true; a following MORE load with no cells sets
                // canLoadMore false and keeps page at 2.
                if (loadedCells == null || loadedCells.isEmpty()) {
                    canLoadMore = false;
                } else {
                    page++;
                }

                // Only a first-page reply can raise the hint; any later reply clears it.
                if (refresh && (loadedCells == null || loadedCells.size() == 0)) {
                    showEmptyHint = true;
                } else {
                    showEmptyHint = false;
                }

                if (loadType.equals(REFRESH)) {
                    mAutoLoadMoreListView.onRefreshComplete();
                } else if (loadType.equals(MORE)) {
                    mAutoLoadMoreListView.onLoadMoreCompleted();
                }
            }

            // On error, page and canLoadMore keep their values, so the next load asks for the same
            // page again. A failed refresh swaps the empty view to a retry button that runs
            // another refresh.
            @Override
            public void onError(Exception e) {
                if (loadType.equals(REFRESH)) {
                    mEmptyView.resetAsFailed(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(REFRESH);
                        }
                    });
                    mAutoLoadMoreListView.onRefreshComplete();
                } else if (loadType.equals(MORE)) {
                    mAutoLoadMoreListView.onLoadMoreFailed();
                }
            }
        });
        addRequestToQueue(searchRequest);
    }

    // Runs from onComplete and pushes the collected state into the views. Cells reach the adapter
    // only when the wrapped adapter is an OrderListAdapter. The footer tip appears once
    // canLoadMore is false, and the empty view switches to its empty layout with a home button
    // when showEmptyHint is set.
    private void updateViews() {
        BaseAdapter baseAdapter = adapter.getAdapter();
        if (baseAdapter instanceof OrderListAdapter) {
            ((OrderListAdapter) baseAdapter).setCells(itemCells);
            adapter.notifyDataSetChanged();
        }

        if (canLoadMore) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
        }

        if (showEmptyHint) {
            mEmptyView.resetAsEmpty(-3, -1, R.string.order_search_result_empty, R.string.go_to_home, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageNavigator.openHome(OrderListSearchResultActivity.this);
                }
            });
        }
    }

    // unbinder and templateManager stay null when onCreate returned early for a missing keyword,
    // and both are checked before use.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (templateManager != null) {
            templateManager.destroy();
        }
    }
}
