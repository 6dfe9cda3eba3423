/*
 * Shows the monthly bills for an optional year taken from the "year" extra. Each onResume requests
 * the month list, and a response with at least one month fills the adapter and hides the empty
 * view. Any other response shows a fixed empty message, and a network error shows an error state
 * whose retry repeats the request for the same year.
 */
package com.calnerex.beidai.repay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.adapter.RepayEachMonthAdapter;
import com.calnerex.beidai.repay.model.RepayMonthModel;
import com.calnerex.beidai.repay.request.GetMonthRepayListRequest;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.views.EmptyView;

@PageTrack(name = "月账单列表页")
@Router(value = "bbd/repay/month_list", bundleName = "Beidai", login = true)
public class RepayEachMonthActivity extends BdPlainActivity implements HBTopbar.TopbarClickListener{

    private HBTopbar topBar;
    private ListView listView;
    private EmptyView emptyView;

    private RepayEachMonthAdapter monthAdapter;
    private String year;

    /**
     * Puts the empty view back into loading before requesting again with the same year.
     */
    private View.OnClickListener retryListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            emptyView.showLoading();
            loadMonthRepays(year);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_repay_month);
        initViews();
        bindListeners();
        // Read after the views exist and before the first load in onResume; it is null when the
        // extra is absent.
        year = getIntent().getStringExtra("year");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMonthRepays(year);
    }

    private void loadMonthRepays(String year){
        GetMonthRepayListRequest getMonthRepayListRequest = new GetMonthRepayListRequest();
        // With no year, the request is sent without a year set.
        if(year != null){
            getMonthRepayListRequest.setYear(year);
        }
        getMonthRepayListRequest.setRequestListener(new RequestListener<BaseModel<RepayMonthModel>>() {

            @Override
            public void onSuccess(BaseModel<RepayMonthModel> data) {
                // Success needs a non-null, successful response holding at least one month; a
                // successful but empty list is treated like a failure and shows the empty message.
                if(data != null && data.success && data.data != null && data.data.repayMonths != null && data.data.repayMonths.size() > 0){
                    showMonthRepays(data.data);
                    hideEmptyView();
                } else{
                    // Unlike onError, this state passes null listeners, so it offers no retry
                    // action.
                    emptyView.showEmpty("暂无账单", null, null, null);
                }
            }

            @Override
            public void onError(Exception e) {
                handleException(e);
                emptyView.showError(retryListener);
            }

            @Override
            public void onComplete() {

            }

        });
        addRequestToQueue(getMonthRepayListRequest);
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    private void showMonthRepays(RepayMonthModel data){
        if(data != null){
            monthAdapter.setItems(data.repayMonths);
        }
    }

    private void bindListeners() {
        topBar.setOnClickListener(this);
    }

    private void initViews() {
        emptyView = (EmptyView) findViewById(R.id.ev_empty);
        // The page starts in loading, which is hidden only after a load that returns months.
        emptyView.showLoading();
        emptyView.setVisibility(View.VISIBLE);

        topBar = (HBTopbar) findViewById(R.id.top_bar);
        listView = (ListView) findViewById(R.id.lv_month);
        monthAdapter = new RepayEachMonthAdapter(this);
        listView.setAdapter(monthAdapter);
    }

    @Override
    public void onTopbarClick(View v) {
        switch (v.getId()) {
            // back button
            case HBTopbar.ID_LEFT:
                finish();
                break;

            default:
                break;
        }
    }
}
