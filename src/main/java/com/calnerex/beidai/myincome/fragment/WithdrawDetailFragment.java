/*
 * Shows one withdrawal's status and detail rows for the withdraw id passed in the route arguments.
 * The status icon, title and description live in a header view of a pull-to-refresh list whose
 * rows come from the adapter. The first load starts once the view is created, and a pull or a
 * retry reruns it. Only one request is held at a time; its listener fills the header, replaces the
 * rows and ends the refresh indicator.
 */
package com.calnerex.beidai.myincome.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.myincome.adapter.WithdrawDetailAdapter;
import com.calnerex.beidai.myincome.model.WithdrawDetail;
import com.calnerex.beidai.myincome.request.GetWithdrawDetailRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;

@PageTrack(value = "提现详情")
public class WithdrawDetailFragment extends BaseFragment {
    private String withdrawId;

    private PullToRefreshRecyclerView listView;
    private WithdrawDetailAdapter adapter;
    private EmptyView emptyView;

    private ImageView statusIcon;
    private TextView titleText;
    private TextView descText;

    private GetWithdrawDetailRequest detailRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and sent with every request; the apply and history screens both pass it under
        // "withdraw_id".
        withdrawId = HBRouter.getString(getArguments(), "withdraw_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.beidai_fragment_withdraw_detail, container, false);
        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerview);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull while a request is still running starts nothing, and that request's
                // onComplete then ends the indicator.
                requestDetail();
            }
        });
        RecyclerView recyclerView = listView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new WithdrawDetailAdapter(this, new ArrayList<>());
        View headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.beidai_fragment_withdraw_detail_header, recyclerView, false);
        statusIcon = (ImageView) headerView.findViewById(R.id.iv_status_icon);
        titleText = (TextView) headerView.findViewById(R.id.tv_title);
        descText = (TextView) headerView.findViewById(R.id.tv_desc);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        requestDetail();
        // The loading state is set after queuing; the listener hides the empty view on success or
        // replaces it with retry on failure.
        emptyView.showLoading();
    }

    @SuppressWarnings("unchecked")
    private void requestDetail() {
        if (detailRequest == null || detailRequest.isFinish()) {
            detailRequest = new GetWithdrawDetailRequest();
            detailRequest.setWithdrawId(withdrawId);
            detailRequest.setRequestListener(detailListener);
            addRequestToQueue(detailRequest);
        }
    }

    private RequestListener<WithdrawDetail> detailListener = new RequestListener<WithdrawDetail>() {
        @Override
        public void onComplete() {
            // Ends the pull indicator for whichever request just ended, including the first load.
            listView.onRefreshComplete();
        }

        @Override
        public void onSuccess(WithdrawDetail model) {
            ImageLoader.with(getActivity()).load(model.status_icon).into(statusIcon);
            titleText.setText(model.status_text);
            descText.setText(model.status_info);
            // Clearing before appending makes each load replace the rows rather than add to them.
            adapter.clear();
            adapter.append(model.details);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Exception e) {
            // The retry view appears even after an earlier success, covering the shown rows;
            // tapping it reloads and restores the loading state.
            emptyView.showRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDetail();
                    emptyView.showLoading();
                }
            });
        }
    };
}
