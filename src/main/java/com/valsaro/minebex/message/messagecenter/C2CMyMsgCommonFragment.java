/*
 * Shows a paged list of one kind of notice (comment, follow or like), chosen by the typeKey
 * argument. The first page loads when the view is created and on pull-down. Later pages load
 * through the auto-load-more helper while hasMore is true. Both paths share one messageRequest
 * field and add results into notices, the list given to NoticeListAdapter. The adapter calls back
 * into follow, whose answer updates the adapter's follow state.
 */
package com.valsaro.minebex.message.messagecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.activity.ErrorHandlingActivity;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.messagecenter.model.C2CMyNoticeList;
import com.valsaro.minebex.message.messagecenter.model.NoticeItem;
import com.valsaro.minebex.message.messagecenter.model.SucessConfirm;
import com.valsaro.minebex.message.messagecenter.request.FollowRequest;
import com.valsaro.minebex.message.messagecenter.request.GetMyMessageRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class C2CMyMsgCommonFragment extends BaseFragment {

    protected AutoLoadMoreListView listView;
    protected AutoLoadMoreListView.LoadMoreListView loadMoreListView;
    protected NoticeListAdapter adapter;
    protected EmptyView emptyView;
    private GetMyMessageRequest messageRequest;
    private FollowRequest followRequest;

    // 消息类型(0-评论,1-关注,2-喜欢)
    private int messageType = 0;
    /**
     * Last page loaded. The next request asks for page + 1.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Starts true and is read by canLoadMore.
     */
    protected boolean hasMore = true;

    /**
     * Shared with NoticeListAdapter, which is built on this list.
     */
    private List<NoticeItem> notices = new ArrayList<>();//消息列表

    private RequestListener<C2CMyNoticeList> refreshListener = new RequestListener<C2CMyNoticeList>() {

        @Override
        public void onComplete() {
            // Ends the pull-to-refresh spinner whether the request succeeded or failed.
            listView.onRefreshComplete();
        }

        @Override
        public void onSuccess(C2CMyNoticeList data) {
            // A non-empty first page resets page to 1 and clears the adapter before adding. More
            // pages remain while the server total exceeds the loaded count: mCount 45 with 20
            // loaded gives true.
            if (data.mNoticeList.size() != 0) {
                page = 1;
                adapter.clear();
                notices.addAll(data.mNoticeList);
                hasMore = data.mCount > notices.size();
                if (data.mNoticeList != null && data.mNoticeList.size() == 0) {
                    hasMore = false;
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                adapter.notifyDataSetChanged();
            }else {
                // An empty first page shows the no-data message and stops paging.
                emptyView.showEmpty(-5,-1,R.string.c2c_msg_no_data,-1,null);
                page = 1;
                adapter.clear();
                hasMore = false;
            }
        }

        @Override
        public void onError(Exception e) {
            ((ErrorHandlingActivity)getActivity()).handleException(e);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showError(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadFirstPage();
                    emptyView.showLoading();
                }
            });
        }
    };

    private RequestListener<C2CMyNoticeList> loadMoreListener = new RequestListener<C2CMyNoticeList>() {

        @Override
        public void onComplete() {
            loadMoreListView.onLoadMoreCompleted();
        }

        @Override
        public void onSuccess(C2CMyNoticeList data) {
            // page advances only on success, so a failed load asks for the same page again. With
            // 20 per page and mCount 45, pages give 20, 40 and 45 items, and hasMore turns false
            // after the third.
            page++;
            notices.addAll(data.mNoticeList);
            hasMore = data.mCount > notices.size();
            // An empty page stops paging even if mCount says more remain.
            if (data.mNoticeList != null && data.mNoticeList.size() == 0) {
                hasMore = false;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Exception e) {
            ((ErrorHandlingActivity)getActivity()).handleException(e);

            loadMoreListView.onLoadMoreFailed();
        }
    };

    /**
     * true sends type 1, false sends type 0. An unfinished earlier follow request is finished and
     * dropped before the new one is queued.
     */
    public void follow(String uid, boolean follow) {
        int type = 0;
        if (follow)
            type = 1;
        if (followRequest != null && !followRequest.isFinished) {
            followRequest.finish();
            followRequest = null;
        }
        followRequest = new FollowRequest()
                .setFollowingUid(uid)
                .setType(type);
        followRequest.setRequestListener(followListener);
        addRequestToQueue(followRequest);
    }

    RequestListener<SucessConfirm> followListener = new RequestListener<SucessConfirm>() {

        @Override
        public void onComplete() {
        }

        // On success the adapter updates its follow state from the reply; otherwise the server's
        // message is shown as a toast.
        @Override
        public void onSuccess(SucessConfirm data) {
            // 关注结果回调
            if (data.mSuccess) {
                adapter.updateFollowState(data);
            } else {
                ToastUtils.show(data.mMessage);
            }
        }

        @Override
        public void onError(Exception e) {
            ((ErrorHandlingActivity)getActivity()).handleException(e);
        }
    };

    /**
     * The first-page and next-page paths share this field, so starting either one finishes a
     * pending request from the other. Types 0, 1 and 2 map to comment, follow and like; any other
     * type leaves the notice type unset.
     */
    private GetMyMessageRequest createMessageRequest() {
        if (messageRequest != null && !messageRequest.isFinished) {
            messageRequest.finish();
            messageRequest = null;
        }
        messageRequest = new GetMyMessageRequest();
        switch (messageType) {
            case 0:
                messageRequest.setNoticeType("comment");
                break;
            case 1:
                messageRequest.setNoticeType("follow");
                break;
            case 2:
                messageRequest.setNoticeType("like");
                break;
        }
        return messageRequest;
    }

    private void loadFirstPage() {
        createMessageRequest();
        // Always asks for page 1, whatever page holds.
        messageRequest.setPage(1)
                .setPageSize(pageSize);

        messageRequest.setRequestListener(refreshListener);
        addRequestToQueue(messageRequest);
    }

    private void loadNextPage() {
        createMessageRequest();
        messageRequest.setPage(page + 1)
                .setPageSize(pageSize);
        messageRequest.setRequestListener(loadMoreListener);
        addRequestToQueue(messageRequest);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * typeKey is read before the view is created; without arguments the type stays 0 (comment).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            messageType = getArguments().getInt("typeKey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.c2c_fragment_my_msg_common, container, false);
        // Views are set up before the first load so the listeners have their targets.
        initViews();
        loadFirstPage();
        return mFragmentView;
    }

    private void initViews() {
        listView = (AutoLoadMoreListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }
        });
        loadMoreListView = (AutoLoadMoreListView.LoadMoreListView) listView.getRefreshableView();

        emptyView = (EmptyView) findViewById(R.id.ev_name_empty);
        // Starts in the loading state and is the list's empty view, so it stays visible while
        // notices is empty.
        emptyView.showLoading();
        loadMoreListView.setEmptyView(emptyView);
        adapter = new NoticeListAdapter(getActivity(), notices,this);
        loadMoreListView.setAdapter(adapter);
        // Paging is gated only by hasMore.
        loadMoreListView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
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
}
