/*
 * Lists the repayment records of the order named by the "order_id" extra and lets each row expand
 * to show its fee, interest and principal. The record list is reloaded on every onResume, and a
 * failed load switches the empty view to an error state whose retry reloads. A row tap reads the
 * record stored in the row's view tag. If its breakdown was already fetched it is toggled locally;
 * otherwise the breakdown is fetched first, and updateRepayItem copies the values into the
 * adapter's entry and redraws.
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
import com.calnerex.beidai.repay.adapter.RepayRecordAdapter;
import com.calnerex.beidai.repay.model.RepayRecord;
import com.calnerex.beidai.repay.request.GetRepayItemDetailRequest;
import com.calnerex.beidai.repay.request.GetRepayRecordListRequest;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import java.util.List;

/**
 * 还款记录组件
 */
@PageTrack(name = "还款详情页")
@Router(value = {"bbd/repay/repay_detail"}, bundleName = "Beidai", login = true)
public class RepayDetailActivity extends BdPlainActivity implements HBTopbar.TopbarClickListener {

    private String orderId;
    private ListView listView;

    private EmptyView emptyView;

    private RepayRecordAdapter recordAdapter;

    private HBTopbar topBar;

    // Puts the empty view back into loading before requesting again with the current orderId.
    private View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            emptyView.showLoading();
            loadRepayRecords(orderId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_repay_record);
        initViews();
        bindListeners();

        // Read after initViews and before the first onResume, which is where the first load
        // starts.
        orderId = getIntent().getStringExtra("order_id");
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The record comes from the row's tag under the beidai_repay_detail_item key;
            // hasRequest, set by updateRepayItem, decides whether the server is asked again.
            RepayRecord.RepayRecordData repayRecordData = (RepayRecord.RepayRecordData) v.getTag(R.id.beidai_repay_detail_item);
            if (repayRecordData.hasRequest) {
                updateRepayItem(repayRecordData);
            } else {
                loadRepayItemDetail(repayRecordData.repayItemId);
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so the records refresh after leaving and coming back;
        // the empty view keeps its last state until the response arrives.
        loadRepayRecords(orderId);
    }

    private void loadRepayRecords(String orderId) {
        GetRepayRecordListRequest request = new GetRepayRecordListRequest();
        request.setOrderId(orderId);
        request.setRequestListener(new RequestListener<BaseModel<RepayRecord>>() {

            @Override
            public void onSuccess(BaseModel<RepayRecord> data) {
                // On a failed or empty response a toast is shown, and the empty view shows the
                // error with retry.
                if (data.success && data.data != null) {
                    showRepayRecords(data.data.dataList);
                    hideEmptyView();
                } else {
                    ToastUtils.showToast(data.message);
                    emptyView.showError(retryListener);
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
        addRequestToQueue(request);
    }

    private void showRepayRecords(List<RepayRecord.RepayRecordData> dataList) {
        // A null list leaves the adapter's previous rows in place.
        if (dataList != null) {
            recordAdapter.setData(dataList);
        }
    }

    private void initViews() {
        emptyView = (EmptyView) findViewById(R.id.ev_empty);
        // The page starts in the loading state, which stays until a successful load hides the
        // empty view.
        emptyView.showLoading();
        emptyView.setVisibility(View.VISIBLE);

        topBar = (HBTopbar) findViewById(R.id.top_bar);
        listView = (ListView) findViewById(R.id.lv_repay_record);
        recordAdapter = new RepayRecordAdapter(this, itemClickListener);
        listView.setAdapter(recordAdapter);
    }

    private void bindListeners() {
        topBar.setOnClickListener(this);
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

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    // Shows a loading dialog and fetches one item's breakdown; on success it merges the breakdown
    // through updateRepayItem, and both onError and onComplete dismiss the dialog.
    public void loadRepayItemDetail(final String repayItemId) {
        showLoadingDialog();
        GetRepayItemDetailRequest request = new GetRepayItemDetailRequest();
        request.setRepayItemId(repayItemId);
        request.setRequestListener(new RequestListener<BaseModel<RepayRecord.RepayRecordData>>() {
            @Override
            public void onSuccess(BaseModel<RepayRecord.RepayRecordData> data) {
                if (data.success && data.data != null) {
                    // The requested id is written onto the response before updateRepayItem looks
                    // it up in the adapter's list.
                    data.data.repayItemId = repayItemId;
                    updateRepayItem(data.data);
                } else {
                    ToastUtils.showToast(data.message);
                }
            }

            @Override
            public void onError(Exception e) {
                handleException(e);
                dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
        addRequestToQueue(request);
    }

    // Finds the adapter entry equal to the given record under RepayRecordData.equals. It copies
    // fee, interest and principal into that entry, marks it fetched so later taps skip the
    // request, and flips isShowDetail, so each call opens or closes the row. When no entry
    // matches, nothing changes but the list is still redrawn.
    public void updateRepayItem(RepayRecord.RepayRecordData repayRecordData) {
        int index = recordAdapter.getData().indexOf(repayRecordData);
        if (index != -1) {
            RepayRecord.RepayRecordData recordData = recordAdapter.getData().get(index);
            recordData.fee = repayRecordData.fee;
            recordData.interest = repayRecordData.interest;
            recordData.principal = repayRecordData.principal;
            recordData.hasRequest = true;
            recordData.isShowDetail = !recordData.isShowDetail;
        }
        recordAdapter.notifyDataSetChanged();
    }

}
