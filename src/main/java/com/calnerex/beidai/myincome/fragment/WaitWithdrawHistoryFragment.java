/*
 * Shows the user's pending-withdrawal records as a paged list, requesting 20 per page. The first
 * page loads when the activity is created and on pull-to-refresh, and it replaces all rows. Later
 * pages are appended when the auto-load helper sees hasMore true. Both paths share one request
 * field, so only one page request runs at a time. Separate listeners update page, hasMore, the
 * adapter and the empty view from each response.
 */
package com.calnerex.beidai.myincome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.myincome.adapter.WaitWithdrawAdapter;
import com.calnerex.beidai.myincome.model.WaitWithdrawList;
import com.calnerex.beidai.myincome.request.GetWaitWithdrawListRequest;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;

//待提现历史
@PageTrack(name = "待提现金额")
public class WaitWithdrawHistoryFragment extends BaseFragment {

    // 数据展示
    private AutoLoadMoreListView listView;

    //无数据的提示和 loading
    private EmptyView emptyView;

    // 适配器
    private WaitWithdrawAdapter adapter;

    // page param
    private int page =1;
    /**
     * Recomputed from each response by comparing total with the adapter count, and read through
     * canLoadMore; a total of 45 with 40 rows shown keeps it true.
     */
    private boolean hasMore;


    /** -------------------------------- 初始化 -------------------------------- **/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beidai_fragment_wait_withdraw_history, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view shows loading until a listener replaces it with the list, the empty
        // message or the retry view.
        loadFirstPage();
        emptyView.showLoading();
    }

    private void initViews(View view) {
        listView = (AutoLoadMoreListView) view.findViewById(R.id.auto_loadmore_listview);

        //加载 loading
        emptyView  =(EmptyView)view.findViewById(R.id.empty_view);
        // The adapter goes on the wrapped ListView, not on the pull-to-refresh container.
        ListView realListView = listView.getRefreshableView();

        //设置 adapter
        adapter = new WaitWithdrawAdapter(getActivity(),new ArrayList<>());
        realListView.setAdapter(adapter);

        //设置刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }
        });

        //设置加载更多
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


    /** -------------------------------- 网络请求相关 -------------------------------- **/

    private GetWaitWithdrawListRequest waitWithdrawRequest;

    //第一页请求加载

    private void loadFirstPage(){
        // Shares the request field with loadNextPage, so a refresh is refused while any page
        // request is running. In that case the pull indicator is closed at once.
        if (waitWithdrawRequest == null || waitWithdrawRequest.isFinish()) {
            waitWithdrawRequest = new GetWaitWithdrawListRequest();
            waitWithdrawRequest.setPage(1);
            waitWithdrawRequest.setPageSize(20);
            waitWithdrawRequest.setRequestListener(refreshListener);
            addRequestToQueue(waitWithdrawRequest);
        } else {
            listView.onRefreshComplete();
        }

    }

    //加载下一屏

    private void loadNextPage(){

        if (waitWithdrawRequest == null || waitWithdrawRequest.isFinish()) {
            waitWithdrawRequest = new GetWaitWithdrawListRequest();
            // Asks for page + 1, but page itself advances only when a response brings data, so an
            // empty or failed load asks for the same page next time.
            waitWithdrawRequest.setPage(page+1);
            waitWithdrawRequest.setPageSize(20);
            waitWithdrawRequest.setRequestListener(loadMoreListener);
            addRequestToQueue(waitWithdrawRequest);
        }

    }


    /** -------------------------------- 请求监听器 -------------------------------- **/

    //刷新监听
    private RequestListener<WaitWithdrawList> refreshListener = new RequestListener<WaitWithdrawList>(){

        @Override
        public void onComplete() {
            // Closes the pull indicator whether the request succeeded or failed.
            listView.onRefreshComplete();
        }

        @Override
        public void onSuccess(WaitWithdrawList withdrawList) {
            if(withdrawList!=null && withdrawList.data!=null && !withdrawList.data.isEmpty()){
                // Reset to 1 because a refresh replaces everything loaded so far; the old rows are
                // cleared before the new ones are added.
                page = 1;

                //清空之前的数据
                adapter.clearData();
                adapter.addData(withdrawList.data);
                adapter.notifyDataSetChanged();

                // For example, a total of 45 with 20 rows now shown sets hasMore to true.
                hasMore = (withdrawList.total>adapter.getCount());
                emptyView.setVisibility(View.GONE);
            }else{
                // An empty or missing list also resets paging and stops auto-loading before the
                // empty message is shown.
                page = 1;
                hasMore = false;
                adapter.clearData();
                adapter.notifyDataSetChanged();
                emptyView.showEmpty("暂无待提现记录",null,null,null);
            }

        }

        @Override
        public void onError(Exception e) {
            // After the error is reported, the empty view offers a retry that asks for page one
            // again and shows loading.
            handleException(e);

            //设置重试
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFirstPage();
                    emptyView.showLoading();
                }
            });
        }
    };


    //加载更多

    private RequestListener<WaitWithdrawList> loadMoreListener = new RequestListener<WaitWithdrawList>(){

        @Override
        public void onComplete() { }

        @Override
        public void onSuccess(WaitWithdrawList withdrawList) {
            //返回有更多的数据
            if(withdrawList!=null && withdrawList.data!=null && !withdrawList.data.isEmpty()){
                // Advanced only here, so page always matches the last page actually appended.
                page++;

                adapter.addData(withdrawList.data);
                adapter.notifyDataSetChanged();

                // Appending 20 more rows to 20 with a total of 45 keeps hasMore true; at 45 of 45
                // it turns false.
                hasMore = (withdrawList.total>adapter.getCount());
                listView.onLoadMoreCompleted();

            }else{
                //无更多数据
                hasMore = false;
                listView.onLoadMoreCompleted();
            }
        }

        @Override
        public void onError(Exception e) {
            // page and hasMore are left unchanged, so the next load-more asks for the same page.
            handleException(e);

            //设置失败 监听方法
            listView.onLoadMoreFailed();
        }
    };

}
