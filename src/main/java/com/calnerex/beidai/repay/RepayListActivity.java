/*
 * Shows the repayment bills for the year and month given as intent extras, with a total label
 * above the list. Each resume, and each retry after an error, loads them again. On success the
 * rows go to RepayMonthAdapter and the empty view is hidden. A failed or empty result shows a "no
 * bills" state instead, and the left topbar button closes the screen.
 */
package com.calnerex.beidai.repay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.valsaro.minebex.activity.BaseActivity;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.adapter.RepayMonthAdapter;
import com.calnerex.beidai.repay.model.RepayMonthModel;
import com.calnerex.beidai.repay.request.GetMonthRepayRequest;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.views.EmptyView;

/**
 * 还款列表
 */
@PageTrack(value = "提早还款")
@Router(bundleName = "Beidai", login = true, value = {"bbd/repay/early_repay"})
public class RepayListActivity extends BaseActivity implements HBTopbar.OnTopbarClickListener {
    private HBTopbar topbar;
    private ListView repayListView;
    private RepayMonthAdapter monthAdapter;
    private EmptyView emptyView;
    // Read once in onCreate. The same year and month are used for every load and retry.
    private String year;
    private String month;
    private TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_repay_list);
        this.year = getIntent().getStringExtra("year");
        this.month = getIntent().getStringExtra("month");
        initViews();
        initListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens here and not in onCreate, so it also repeats each time the screen comes
        // back.
        loadMonthRepay(this.year, this.month);
    }

    private void loadMonthRepay(String year, String month) {
        GetMonthRepayRequest request = new GetMonthRepayRequest();
        // The setters return the request, and that return value is assigned back before the
        // listener is attached.
        request = request.setMonth(month);
        request = request.setYear(year);
        request.setRequestListener(new RequestListener<BaseModel<RepayMonthModel>>() {
            @Override
            public void onSuccess(BaseModel<RepayMonthModel> result) {
                // A null result, a false success flag, missing data, a null month list or an empty
                // month list all lead to the same empty state.
                if (result == null || !result.success || result.data == null || result.data.repayMonths == null || result.data.repayMonths.size() <= 0) {
                    emptyView.showEmpty("暂无账单", null, null, null);
                } else {
                    bindData(result.data);
                    // The empty view is hidden only once there is at least one month to show.
                    hideEmptyView();
                }
            }

            @Override
            public void onError(Exception e) {
                handleException(e);
                // The retry listener reloads with the stored year and month.
                emptyView.showError(retryListener);
            }

            @Override
            public void onComplete() {
            }
        });
        addRequestToQueue(request);

    }

    private void bindData(RepayMonthModel model) {
        titleView.setText(model.totalLabel);
        monthAdapter.setData(model.repayMonths);
    }

    private void initListeners() {
        this.topbar.setOnClickListener(this);
    }

    private void initViews() {
        this.emptyView = (EmptyView) findViewById(R.id.ev_empty);
        this.emptyView.showLoading();
        this.emptyView.setVisibility(View.VISIBLE);
        this.topbar = (HBTopbar) findViewById(R.id.top_bar);
        this.titleView=(TextView)findViewById(R.id.tv_title);
        this.repayListView = (ListView) findViewById(R.id.lv_repay);
        this.monthAdapter = new RepayMonthAdapter(this);
        this.repayListView.setAdapter(this.monthAdapter);
    }


    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The error view goes back to loading first, so the user sees the retry has started.
            emptyView.showLoading();
            loadMonthRepay(year, month);
        }
    };

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onTopbarClick(View aView) {
        switch (aView.getId()) {
            // Only the left button is handled. Taps on any other topbar item do nothing.
            case HBTopbar.ID_LEFT:
                finish();
                break;
            default:
                break;
        }
    }
}
