/*
 * Order repayment detail screen. It loads the detail for the intent's order_id and shows the repay
 * items in an adapter. Each time an item is checked or unchecked, the adapter's callback updates
 * checkedItemIds and asks the server to recompute the total. The apply button creates a pre-repay
 * trade from that total and opens the repay screen with the trade data. onResume empties the
 * selection and reloads, so checks do not survive leaving the screen.
 */
package com.calnerex.beidai.repay;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.adapter.RepayDetailAdapter;
import com.calnerex.beidai.repay.adapter.RepayItemCheckListener;
import com.calnerex.beidai.repay.dialog.ReduceFeeDialog;
import com.calnerex.beidai.repay.model.CalcRepayPreData;
import com.calnerex.beidai.repay.model.RepayDetail;
import com.calnerex.beidai.repay.model.TradeData;
import com.calnerex.beidai.repay.request.CalcRepayPreRequest;
import com.calnerex.beidai.repay.request.CreatePreRepayRequest;
import com.calnerex.beidai.repay.request.GetRepayDetailRequest;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

@PageTrack(value = "账单详情页")
@Router(value ="bbd/repay/order_detail" , bundleName = "Beidai",login = true)
public class OrderDetailActivity extends BdPlainActivity implements View.OnClickListener {

    private ListView listView;
    private EmptyView emptyView;
    private RepayDetailAdapter adapter;
    private TextView moneyView;
    private TextView reduceMoneyView;
    private Button applyButton;

    private View reduceTipView;
    /**
     * Set only from a successful calculation and sent as the money value by submitRepay.
     */
    private String totalMoney;
    private String orderId;
    private TextView headerView;
    private TextView valueView;
    private TextView bottomView;
    /**
     * Kept so that submitRepay can ignore taps while the previous request is still running.
     */
    private CreatePreRepayRequest preRepayRequest;
    /**
     * Created in onResume; checks can only arrive after loadRepayDetail fills the adapter, and
     * onResume starts that load.
     */
    private ArrayList<String> checkedItemIds;

    private List<RepayDetail.RepayRule> repayRules;
    private RepayItemCheckListener itemCheckListener = new RepayItemCheckListener() {
        @Override
        public void onItemChecked(String itemId, boolean isChecked) {
            if (isChecked) {
                checkedItemIds.add(itemId);
            } else {
                checkedItemIds.remove(itemId);
            }
            // With nothing checked, no request is sent; the zero display also disables the apply
            // button.
            if (checkedItemIds.size() > 0) {
                calcRepayPre(orderId, checkedItemIds);
            } else {
                updateAmountView("0.00", "0");
            }
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The loading state must be shown before reloading, because the error state replaced
            // it.
            emptyView.showLoading();
            loadRepayDetail(orderId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_repay_detail);
        // The channel extra is not stored; each request reads it from the intent again.
        orderId = getIntent().getStringExtra("order_id");
        initViews();
        bindListeners();

        // Starts with a zero total, which keeps apply disabled until a calculation succeeds.
        updateAmountView("0.00", "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selection is emptied before loading, so the success path recalculates only if items
        // were checked while the load was still running.
        if (checkedItemIds == null) {
            checkedItemIds = new ArrayList<>();
        } else {
            checkedItemIds.clear();
        }
        loadRepayDetail(orderId);
        // The first load is covered by the full empty view; on later resumes the view is gone, so
        // a dialog shows progress instead.
        if (emptyView.getVisibility() == View.GONE) {
            showLoadingDialog();
        }
    }

    private void calcRepayPre(String orderId, List<String> ids) {
        showLoadingDialog();
        CalcRepayPreRequest request = new CalcRepayPreRequest();
        request.setOrderId(orderId);
        request.setRepayItemIds(ids);
        request.setRequestListener(new RequestListener<BaseModel<CalcRepayPreData>>() {
            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseModel<CalcRepayPreData> result) {
                // An unsuccessful reply disables apply, so an amount the server did not confirm
                // cannot be submitted.
                if (result.success && result.data != null) {
                    updateAmountView(result.data.totalMoney, result.data.mReduceMoney);
                    totalMoney = result.data.totalMoney;
                } else {
                    applyButton.setEnabled(false);
                    ToastUtils.showToast(result.message);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                handleException(exception);
                applyButton.setEnabled(false);
                dismissLoadingDialog();
            }
        });
        addRequestToQueue(request);
    }

    private void updateAmountView(String totalMoney, String reduceMoney) {
        // Example: "12.50" becomes "共12.50元" with length 7; character 0 is gray, characters 1 to 5
        // ("12.50") are red, and the final 元 is gray.
        SpannableString spanString = new SpannableString(String.valueOf("共"+totalMoney + "元"));
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#3D3D3D")), 
                0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.RED), 
                1, spanString.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#3D3D3D")), 
                spanString.length()-1, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyView.setText(spanString);
        
        // This is a string comparison, so only exactly "0.00" disables apply; "0" or "0.0" would
        // enable it.
        if(totalMoney.equals("0.00")){
            applyButton.setEnabled(false);
        } else {
            applyButton.setEnabled(true);
        }

        String text = "为你节省利息" + reduceMoney + "元";
        reduceMoneyView.setText(text);
    }

    private void loadRepayDetail(String orderId) {
        final GetRepayDetailRequest getRepayDetailRequest = new GetRepayDetailRequest();
        getRepayDetailRequest.setOrderId(orderId);
        getRepayDetailRequest.setChannel(getIntent().getStringExtra("channel"));
        getRepayDetailRequest.setRequestListener(new RequestListener<BaseModel<RepayDetail>>() {
            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseModel<RepayDetail> result) {
                if (result.success && result.data != null) {
                    bindDetail(result.data);
                    hideEmptyView();
                    // If items are already checked, their total is recomputed against the freshly
                    // loaded detail.
                    if (checkedItemIds.size() > 0) {
                        calcRepayPre(OrderDetailActivity.this.orderId, checkedItemIds);
                    } else {
                        updateAmountView("0.00", "0");
                    }
                    // Kept for the reduce-fee tip dialog in onClick.
                    repayRules = result.data.mRepayRules;
                } else {
                    ToastUtils.showToast(result.message);
                    emptyView.showError(retryListener);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                handleException(exception);
                emptyView.showError(retryListener);
            }
        });
        addRequestToQueue(getRepayDetailRequest);
    }

    private void bindDetail(RepayDetail detail) {
        headerView.setText(detail.label);
        valueView.setText(detail.repayMoney);
        bottomView.setText(detail.labelDesc);
        // Replacing the adapter items shows the new list; the checks reach checkedItemIds through
        // itemCheckListener.
        adapter.setItems(detail.dataLists);
    }

    private void bindListeners() {
        applyButton.setOnClickListener(this);
        reduceTipView.setOnClickListener(this);
    }

    private void initViews() {
        emptyView = (EmptyView) findViewById(R.id.ev_empty);
        emptyView.showLoading();
        emptyView.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.list);
        // The listener links row checks to checkedItemIds and the recalculation.
        adapter = new RepayDetailAdapter(this, itemCheckListener);
        listView.setAdapter(adapter);
        moneyView = (TextView) findViewById(R.id.tv_money);
        reduceMoneyView = (TextView) findViewById(R.id.tv_reduce_money);
        reduceTipView = findViewById(R.id.iv_reduce_tip);
        applyButton = (Button) findViewById(R.id.btn_apply);
        headerView = (TextView) findViewById(R.id.tv_header);
        valueView = (TextView) findViewById(R.id.tv_value);
        bottomView = (TextView) findViewById(R.id.tv_bottom);
        // Stays disabled until a calculation returns a total other than "0.00".
        applyButton.setEnabled(false);
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_apply) {
            //申请还款
            submitRepay();
        } else if (v.getId() == R.id.iv_reduce_tip) {
            //显示减免费用说明
            if (repayRules != null && !repayRules.isEmpty()) {
                // The dialog opens only when the last successful load returned a non-empty rule
                // list.
                new ReduceFeeDialog(this, repayRules).show();
            }
        }
    }

    private void submitRepay() {
        // A request that is still running blocks a second submission, so a double tap creates only
        // one trade.
        if (preRepayRequest == null || preRepayRequest.isFinish()) {
            showLoadingDialog();
            preRepayRequest = new CreatePreRepayRequest();
            preRepayRequest.setMoney(totalMoney);
            preRepayRequest.setRepayItemIds(checkedItemIds);
            preRepayRequest.setOrderId(orderId);
            preRepayRequest.setChannel(getIntent().getStringExtra("channel"));
            preRepayRequest.setRequestListener(new RequestListener<BaseModel<TradeData>>() {
                @Override
                public void onComplete() {
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(BaseModel<TradeData> result) {
                    if (result.success && result.data != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("channel", getIntent().getStringExtra("channel"));
                        bundle.putParcelable("trade_data", result.data);
                        // The repay screen receives the same channel and the Parcelable trade data
                        // from the reply.
                        HBRouter.open(mContext, "beidai://bbd/repay/repay", bundle);
                    } else {
                        ToastUtils.showToast(result.message);
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    ErrorLogger.log(exception);
                    handleException(exception);
                }
            });
            addRequestToQueue(preRepayRequest);
        }
    }
}
