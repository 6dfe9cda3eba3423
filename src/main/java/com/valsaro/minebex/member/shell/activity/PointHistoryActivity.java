/*
 * Shows the point record list, fetched ten records per page. Page 1 is loaded on create and on
 * each pull-to-refresh, and it replaces the list. Later pages are appended when the auto-load-more
 * helper finds hasMore true. Both loaders share the historyRequest field and call finish() on the
 * previous request before sending a new one. Both also share the records list, which the adapter
 * displays and the listeners change in place before notifying the adapter in onComplete.
 */
package com.valsaro.minebex.member.shell.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.shell.adapter.PointRecordAdapter;
import com.valsaro.minebex.member.shell.model.PointRecord;
import com.valsaro.minebex.member.shell.model.PointRecordList;
import com.valsaro.minebex.member.shell.request.GetPointHistoryRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 贝壳明细
 */
@Router(bundleName = "Member", value = {"bb/user/shell_detail", "shell_detail"}, login = true)
@PageTrack
public class PointHistoryActivity extends BaseActivity {

    // Pull-to-refresh list whose refreshable view is cast to LoadMoreListView so the listeners can
    // report load-more success or failure.
    private AutoLoadMoreListView listView;
    private PointRecordAdapter adapter;
    private EmptyView emptyView;

    // Latest request from either loader, kept so it can be finished before a replacement is sent
    // and again in onDestroy.
    private GetPointHistoryRequest historyRequest;
    // Same instance is handed to the adapter in onCreate, so it must be mutated in place and never
    // reassigned.
    private List<PointRecord> records = new ArrayList<>();
    // Read by canLoadMore; stays false until a first page reports more records than it delivered.
    private boolean hasMore;
    // Last page already in the list; loadNextPage asks for currentPage + 1.
    private int currentPage = 1;

    // Handles page 1, from the initial load, a pull-to-refresh or an error retry, and replaces the
    // whole list.
    private RequestListener<PointRecordList> firstPageListener = new RequestListener<PointRecordList>() {
        @Override
        public void onComplete() {
            // Refreshes the adapter and ends the pull-to-refresh indicator once the response is
            // handled.
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }

        @Override
        public void onSuccess(PointRecordList pointRecordList) {
            // Clearing first makes a refresh replace the list rather than append; the page counter
            // restarts at 1.
            records.clear();
            currentPage = 1;
            // A null or empty page switches the empty view to its no-data state with a go-home
            // action, and paging stops.
            if (pointRecordList == null || pointRecordList.pointRecordList.size() == 0) {
                emptyView.resetAsEmpty(-7, -1, R.string.member_point_no_data, R.string.go_to_home, goHomeListener);
                hasMore = false;
                return;
            }
            records.addAll(pointRecordList.pointRecordList);
            // More pages exist when this page is smaller than the server total, e.g. 10 records
            // with count 25 gives true, and 7 with count 7 gives false.
            hasMore = pointRecordList.pointRecordList.size() < pointRecordList.count;
        }

        @Override
        public void onError(Exception e) {
            // Records are not cleared on failure, and the retry button restarts from page 1.
            handleException(e);
            emptyView.resetAsFailed(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView.resetAsFetching();
                    loadFirstPage();
                }
            });
        }
    };

    // Handles pages after the first and appends them to the list.
    private RequestListener<PointRecordList> nextPageListener = new RequestListener<PointRecordList>() {
        @Override
        public void onComplete() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSuccess(PointRecordList pointRecordList) {
            // A null page ends paging but still reports load-more completed so the list footer
            // resets.
            if (pointRecordList == null) {
                hasMore = false;
                ((AutoLoadMoreListView.LoadMoreListView) listView.getRefreshableView()).onLoadMoreCompleted();
                return;
            }
            // The counter advances only on a non-null success, so a failed load retries the same
            // page next time.
            currentPage++;
            records.addAll(pointRecordList.pointRecordList);
            // Compares all records loaded so far with the server total, e.g. pages of 10, 10 and 5
            // against count 25 ends paging.
            hasMore = records.size() < pointRecordList.count;
            ((AutoLoadMoreListView.LoadMoreListView) listView.getRefreshableView()).onLoadMoreCompleted();
        }

        // currentPage is left unchanged, so the next load-more asks for the same page again.
        @Override
        public void onError(Exception e) {
            handleException(e);
            ((AutoLoadMoreListView.LoadMoreListView) listView.getRefreshableView()).onLoadMoreFailed();
        }
    };
    // Empty-state action: opens the home route at tab 0 and closes this screen.
    private View.OnClickListener goHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HBRouter.open(PointHistoryActivity.this, String.format("minebex://bb/martshow/home?tab=%d", 0));
            finish();
        }
    };

    // The views and the adapter are wired before loadFirstPage, because the listeners use
    // listView, emptyView and adapter.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity_point);
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.member_point_title_detail);
        }

        listView = (AutoLoadMoreListView) findViewById(R.id.lv_point_history);
        emptyView = (EmptyView) findViewById(R.id.ev_empty);
        // The fetching state shows until the first response arrives.
        emptyView.resetAsFetching();

        adapter = new PointRecordAdapter(this, records);
        listView.setAdapter(adapter);
        // The list shows emptyView whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }
        });
        // The helper checks canLoadMore before it calls onLoadMore, so hasMore gates every
        // next-page request.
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

        loadFirstPage();
    }

    // Requests page 1 with size 10, finishing any pending request first, including a next-page
    // load.
    private void loadFirstPage() {
        if (historyRequest != null) {
            historyRequest.finish();
        }
        historyRequest = new GetPointHistoryRequest();
        historyRequest.setPageSize(10).setPage(1);
        historyRequest.setRequestListener(firstPageListener);
        RequestBlocker.sendRequest(historyRequest);
    }

    // Finishes any pending request, including a first-page load, then requests the page after
    // currentPage.
    private void loadNextPage() {
        if (historyRequest != null) {
            historyRequest.finish();
        }
        historyRequest = new GetPointHistoryRequest();
        // For example, currentPage 2 requests page 3, with the same page size of 10 as the first
        // page.
        historyRequest.setPage(currentPage + 1).setPageSize(10);
        historyRequest.setRequestListener(nextPageListener);
        RequestBlocker.sendRequest(historyRequest);
    }

    // Finishes the last request sent, if any, when the screen is destroyed.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (historyRequest != null) {
            historyRequest.finish();
        }
    }

}
