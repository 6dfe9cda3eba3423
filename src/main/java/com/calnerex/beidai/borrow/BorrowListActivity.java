/*
 * Shows the user's borrowing records as a pull-to-refresh list that loads further pages of 15 as
 * the user scrolls. loadFirstPage runs on every resume, on pull-down and on retry, and replaces
 * the adapter contents. loadNextPage appends the next page when the list asks for it and hasMore
 * allows. Both share one request field, so a new page is requested only when no earlier request is
 * still unfinished. Tapping a record opens its route, or toasts its message when it has no route.
 */
package com.calnerex.beidai.borrow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.adapter.HistoryAdapter;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.BorrowHistoryItem;
import com.calnerex.beidai.borrow.request.GetBorrowHistoryRequest;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import java.util.List;

@Router(value = {"bbd/borrow/list"}, login = true, bundleName = "Beidai")
@PageTrack(name = "借钱记录")
public class BorrowListActivity extends BdPlainActivity implements HBTopbar.TopbarClickListener{

    private final String tag = "BorrowListActivity";

    private HBTopbar topBar;

    // Shared by first-page and next-page loads; while it is unfinished, neither method starts
    // another request.
    private GetBorrowHistoryRequest request;

    private AutoLoadMoreListView listView;

    // True when the last page filled all 15 slots, meaning another page may exist; read by
    // canLoadMore.
    private boolean hasMore;

    // Number of the last page loaded; reset to 1 by a successful first page and advanced only when
    // a next page brings items.
    private int pageIndex = 1;

    private HistoryAdapter historyAdapter;

    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_borrow_history);

        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFirstPage();
    }

    public void loadFirstPage() {
        // A pull-down during an unfinished load ends the refresh spinner at once instead of
        // queuing a second request.
        if (request == null || request.isFinish()) {
            request = new GetBorrowHistoryRequest(getIntent().getStringExtra("channel"));
            request.setPage(1);
            request.setPageSize(15);
            request.setRequestListener(new RequestListener<BaseModel<List<BorrowHistoryItem>>>() {
                @Override
                public void onComplete() {
                    listView.onRefreshComplete();
                }

                @Override
                public void onSuccess(BaseModel<List<BorrowHistoryItem>> model) {
                    // An unsuccessful or empty reply shows the empty message instead of the list;
                    // pageIndex and hasMore keep their old values.
                    if (model.success && model.data != null && !model.data.isEmpty()) {
                        pageIndex = 1;
                        bindItems(model.data);
                        // E.g. 15 items set hasMore to true, so the list may ask for page 2; 9
                        // items set it to false and load-more stops.
                        hasMore = model.data.size() == 15;
                        hideEmptyView();
                    } else {
                        emptyView.showEmpty("暂无借款记录", null, null, null);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    handleException(exception);
                    emptyView.showError(retryListener);
                }
            });
            addRequestToQueue(request);
        } else {
            listView.onRefreshComplete();
        }
    }

    public void loadNextPage() {
        // If a request is still running, the call returns without ending the load-more state.
        if (request == null || request.isFinish()) {
            request = new GetBorrowHistoryRequest(getIntent().getStringExtra("channel"));
            // Requests pageIndex + 1 but advances pageIndex only in onSuccess, so a failed page is
            // asked for again with the same number.
            request.setPage(pageIndex + 1);
            request.setPageSize(15);
            request.setRequestListener(new RequestListener<BaseModel<List<BorrowHistoryItem>>>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(BaseModel<List<BorrowHistoryItem>> model) {
                    // An empty next page is reported to the footer as a failure; this is the
                    // outcome when the previous page held exactly 15 items and was the last.
                    if (model != null && model.data != null && !model.data.isEmpty()) {
                        pageIndex += 1;
                        // addItems appends after the existing rows, while bindItems uses setItems
                        // and replaces them.
                        historyAdapter.addItems(model.data);
                        hasMore = model.data.size() == 15;
                        listView.onLoadMoreCompleted();
                    } else {
                        listView.onLoadMoreFailed();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    handleException(exception);
                    listView.onLoadMoreFailed();
                }
            });
            addRequestToQueue(request);
        }
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    private void bindItems(List<BorrowHistoryItem> data) {
        if (data != null) {
            historyAdapter.setItems(data);
        }
    }

    private void bindListeners(){
        topBar.setOnClickListener(this);
    }

    private void initViews(){

        emptyView = (EmptyView)findViewById(R.id.ev_empty);
        // The loading state stays until the first page arrives, or until an error or an empty
        // result replaces it.
        emptyView.showLoading();
        emptyView.setVisibility(View.VISIBLE);

        topBar = (HBTopbar)findViewById(R.id.top_bar);
        listView = (AutoLoadMoreListView)findViewById(R.id.auto_loadmore_listview);
        historyAdapter = new HistoryAdapter(this, itemClickListener);
        listView.setAdapter(historyAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }
        });
        listView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public boolean canLoadMore() {
                return hasMore;
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // loadFirstPage may return without a new request when one is still unfinished;
            // showLoading runs either way.
            loadFirstPage();
            emptyView.showLoading();
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The record is read from the clicked view's tag under the key
            // R.id.beidai_borrow_item.
            BorrowHistoryItem item = (BorrowHistoryItem)v.getTag(R.id.beidai_borrow_item);
            String target = item.target;
            // A non-empty target takes precedence; otherwise the record's message is toasted, and
            // with neither the tap does nothing.
            if (!TextUtils.isEmpty(target))
                UrlRouter.open(mContext, target);
            else {
                String message = item.message;
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                }
            }
        }
    };

    @Override
    public void onTopbarClick(View view) {
        // Only the left top-bar button is handled, and it closes the page.
        switch (view.getId()) {
            case HBTopbar.ID_LEFT:
                finish();
                break;
        }
    }
}
