/*
 * Lists past withdrawals in pages of 20, with pull-to-refresh reloading page 1 and auto load-more
 * fetching later pages; tapping a row opens its detail screen by withdraw id. Both loads share one
 * request field, so only one list request runs at a time. page and hasMore carry paging state
 * between them: page is the last page loaded, and hasMore, derived from the server total, gates
 * further load-more calls.
 */
package com.calnerex.beidai.myincome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.myincome.adapter.WithdrawAdapter;
import com.calnerex.beidai.myincome.model.WithdrawList;
import com.calnerex.beidai.myincome.request.GetWithdrawListRequest;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;

@PageTrack(value = "提现记录")
public class WithdrawHistoryFragment extends BaseFragment {
    private AutoLoadMoreListView listView;
    private WithdrawAdapter adapter;
    private EmptyView emptyView;

    /**
     * True while the server total exceeds the rows held; the load-more helper asks it before
     * calling onLoadMore.
     */
    private boolean hasMore;
    /**
     * The last page loaded, starting at 1; a next-page load moves it on only when that page
     * returns rows.
     */
    private int page = 1;
    /**
     * Shared by first-page and next-page loads so neither can start while the other is in flight.
     */
    private GetWithdrawListRequest listRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.beidai_fragment_withdraw_history, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener later replaces the loading state with the list, the empty message or a
        // retry.
        requestFirstPage();
        emptyView.showLoading();
    }

    private void initViews(View v) {
        listView = (AutoLoadMoreListView) v.findViewById(R.id.auto_loadmore_listview);
        emptyView = (EmptyView) v.findViewById(R.id.empty_view);

        ListView internalListView = listView.getRefreshableView();
        adapter = new WithdrawAdapter(getActivity(), new ArrayList<WithdrawList.Withdraw>());
        internalListView.setAdapter(adapter);
        internalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same detail route and "withdraw_id" key that the apply screen uses
                // after submitting.
                WithdrawList.Withdraw withdraw = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("withdraw_id", withdraw.withdraw_id);
                HBRouter.open(getActivity(), "beidai://bbd/mine/withdraw_detail", bundle);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }
        });
        listView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public boolean canLoadMore() {
                return hasMore;
            }

            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });

    }

    @SuppressWarnings("unchecked")
    private void requestFirstPage() {
        // A pull while any list request runs starts nothing and ends the indicator at once, rather
        // than leaving it spinning.
        if (listRequest == null || listRequest.isFinish()) {
            listRequest = new GetWithdrawListRequest();
            listRequest.setPage(1);
            listRequest.setPageSize(20);
            listRequest.setRequestListener(firstPageListener);
            addRequestToQueue(listRequest);
        } else {
            listView.onRefreshComplete();
        }
    }

    private RequestListener<WithdrawList> firstPageListener = new RequestListener<WithdrawList>() {
        @Override
        public void onComplete() {
            listView.onRefreshComplete();
        }

        @Override
        public void onSuccess(WithdrawList model) {
            // An empty first page clears earlier rows, resets page and hasMore and shows the empty
            // state.
            if (model == null || model.data == null || model.data.isEmpty()) {
                page = 1;
                hasMore = false;
                adapter.clear();
                adapter.notifyDataSetChanged();
                emptyView.showEmpty("暂无待提现记录", null, null, null);
            } else {
                page = 1;
                adapter.clear();
                adapter.append(model.data);
                adapter.notifyDataSetChanged();
                // With a total of 45, the first page holds 20 rows, so hasMore is true. After
                // pages 2 and 3 add 20 and 5 rows, 45 > 45 is false and loading stops.
                hasMore = model.total > adapter.getCount();
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(Exception e) {
            handleException(e);
            // The retry view covers the list even when rows from an earlier load are present;
            // tapping it reloads page 1.
            emptyView.showRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestFirstPage();
                    emptyView.showLoading();
                }
            });
        }
    };

    @SuppressWarnings("unchecked")
    private void requestNextPage() {
        // Skipped while any list request runs. It asks for page + 1, and since page moves only
        // after rows arrive, a failed load asks for the same page again.
        if (listRequest == null || listRequest.isFinish()) {
            listRequest = new GetWithdrawListRequest();
            listRequest.setPage(1 + page);
            listRequest.setPageSize(20);
            listRequest.setRequestListener(nextPageListener);
            addRequestToQueue(listRequest);
        }
    }

    private RequestListener<WithdrawList> nextPageListener = new RequestListener<WithdrawList>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(WithdrawList model) {
            if (model == null || model.data == null || model.data.isEmpty()) {
                // An empty page means there are no more rows: paging ends.
                hasMore = false;
                listView.onLoadMoreCompleted();
            } else {
                page = 1 + page;
                adapter.append(model.data);
                adapter.notifyDataSetChanged();
                hasMore = model.total > adapter.getCount();
                listView.onLoadMoreCompleted();
            }
        }

        @Override
        public void onFailure(Exception e) {
            handleException(e);
            // Only the load-more footer is told of the failure; rows already shown stay, and page
            // and hasMore are unchanged.
            listView.onLoadMoreFailed();
        }
    };
}
