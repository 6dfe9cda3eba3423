/*
 * Shows the outcome of a loan payout or a repayment and polls the server while that outcome is
 * still pending. parseIntent picks the mode from the "type" extra, onCreate sends the first
 * request, and each listener either renders the result or, on error, schedules a retry. Retries
 * are delayed messages on mNLHandler that handleMessage turns back into new requests. A pending
 * status also schedules one, and a single retryCount shared by both modes caps them. onDestroy
 * drops queued messages and finishes any unfinished request.
 */
package com.calnerex.beidai.borrow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.LoanResultData;
import com.calnerex.beidai.borrow.request.LoanResultRequest;
import com.calnerex.beidai.repay.model.RepayResult;
import com.calnerex.beidai.repay.request.RepayResultRequest;
import com.valsaro.minebex.utils.TextViewUtils;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.minebex.ad.AdEvent;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import de.greenrobot.event.EventBus;

@PageTrack(name = "结果页")
@Router(value = "bbd/borrow/loan_result", bundleName = "Beidai", login = true)
public class ResultActivity extends BdPlainActivity implements View.OnClickListener, HBTopbar.TopbarClickListener {
    private HBTopbar topBar;
    private TextView statusView;
    private TextView amountView;
    private TextView describeView;
    private ImageView statusIcon;

    /**
     * Message codes for mNLHandler: handleMessage maps INIT_CHECK to a new loan request and
     * INIT_REPAY_CHECK to a new repay request.
     */
    private static final int INIT_CHECK = 16;
    private static final int INIT_REPAY_CHECK = 17;
    /**
     * Delay in milliseconds before each retry request.
     */
    private static final int INIT_DURATION = 2000;
    private static final int LOAN_RESULT_TYPE = 1;
    private static final int REPAY_RESULT_TYPE = 2;

    private int resultType;
    /**
     * Counts scheduled retries and is never reset. Across errors and pending polls at most five
     * retries run, so there are at most six requests: one at start and one per 2000 ms retry.
     */
    private int retryCount = 0;

    private LoanResultRequest loanRequest;
    private RepayResultRequest repayRequest;
    private String orderId;
    private String repayId;
    private LinearLayout detailLayout;

    private RequestListener<LoanResultData> loanListener = new RequestListener<LoanResultData>() {

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(LoanResultData loanResultData) {
            // A null body does nothing. An unsuccessful one only shows its message and schedules
            // no further poll.
            if (loanResultData != null && loanResultData.success) {
                showLoanResult(loanResultData.loanResult);
            } else if (loanResultData != null) {
                ToastUtils.showToast(loanResultData.message);
            }
        }

        @Override
        public void onError(Exception exception) {
            // A failed request closes the dialog and schedules another attempt, subject to the
            // shared retry cap.
            dismissLoadingDialog();
            scheduleLoanRetry();
        }
    };

    private RequestListener<BaseModel<RepayResult>> repayListener = new RequestListener<BaseModel<RepayResult>>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(BaseModel<RepayResult> repayResultBaseModel) {
            // A success flag with null data shows the message instead of rendering.
            if (repayResultBaseModel.success && repayResultBaseModel.data != null) {
                showRepayResult(repayResultBaseModel.data);
            } else {
                ToastUtils.showToast(repayResultBaseModel.message);
            }
        }

        @Override
        public void onError(Exception exception) {
            dismissLoadingDialog();
            scheduleRepayRetry();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_borrow_result_layout);
        EventBus.getDefault().register(this);

        parseIntent();
        bindViews();
        setupTopbar();

        // Both modes rely on the listener's onComplete or onError to close the loading dialog
        // shown here.
        if (resultType == LOAN_RESULT_TYPE) {
            requestLoanResult();
            showLoadingDialog();
            onLoanResultReady();
        } else if (resultType == REPAY_RESULT_TYPE) {
            showLoadingDialog();
            requestRepayResult();
        }

    }

    private void parseIntent() {
        // Without an intent, resultType stays 0 and onCreate sends no request.
        if (getIntent() == null) {
            return;
        }
        Intent intent = getIntent();
        if ("loan".equals(intent.getStringExtra("type"))) {
            resultType = LOAN_RESULT_TYPE;
            orderId = intent.getStringExtra("order_id");
        } else if ("repay".equals(intent.getStringExtra("type"))) {
            resultType = REPAY_RESULT_TYPE;
            repayId = intent.getStringExtra("repay_id");
        }
    }

    private void bindViews() {
        topBar = (HBTopbar) findViewById(R.id.top_bar);
        statusIcon = (ImageView) findViewById(R.id.beidai_borrow_result_icon);
        statusView = (TextView) findViewById(R.id.beidai_borrow_result_status);
        amountView = (TextView) findViewById(R.id.beidai_borrow_result_amount);
        describeView = (TextView) findViewById(R.id.beidai_borrow_result_describe);
        detailLayout = (LinearLayout) findViewById(R.id.ll_result_detail);
        if (resultType == LOAN_RESULT_TYPE) {
            topBar.setTitle("放款结果");
        } else if (resultType == REPAY_RESULT_TYPE) {
            topBar.setTitle("还款结果");
        }
    }

    private void setupTopbar() {
        topBar.setOnClickListener((HBTopbar.TopbarClickListener) this);
    }

    private void onLoanResultReady() {
    }

    @Override
    public void onClick(View v) {

    }

    private void requestLoanResult() {
        // Finishing an earlier unfinished request before queuing the new one keeps one loan
        // request active at a time.
        if (loanRequest != null && !loanRequest.isFinish()) {
            loanRequest.finish();
        }
        loanRequest = new LoanResultRequest().setOrderId(orderId);
        loanRequest.setRequestListener(loanListener);
        addRequestToQueue(loanRequest);
    }

    private void showLoanResult(LoanResultData.LoanResult loanResult) {
        if (loanResult != null) {
            TextViewUtils.setText(statusView, loanResult.mStatusLabel);
            TextViewUtils.setText(amountView, loanResult.mLoanMoney);
            TextViewUtils.setText(describeView, loanResult.mStatusDesc);
            ImageLoader.with(this).load(loanResult.mStatusIcon).into(statusIcon);
            // poll again while the loan result is pending
            if (loanResult.mResultStatus == LoanResultData.RESULT_STATUS_LOANING) {
                scheduleLoanRetry();
            }
        }
    }

    private void scheduleLoanRetry() {
        // Counts 0 through 4 pass, so from the sixth call to either schedule method on, nothing is
        // queued and the page keeps its last rendered state.
        if (retryCount < 5) {
            mNLHandler.sendEmptyMessageDelayed(INIT_CHECK, INIT_DURATION);
            retryCount++;
        }
    }

    private void requestRepayResult() {
        // Same rule as for loans: any unfinished repay request is finished before the next one is
        // queued.
        if (repayRequest != null && !repayRequest.isFinish()) {
            repayRequest.finish();
        }
        repayRequest = new RepayResultRequest().setRepayId(repayId);
        repayRequest.setRequestListener(repayListener);
        addRequestToQueue(repayRequest);
    }

    private void showRepayResult(RepayResult result) {
        if (result != null) {
            TextViewUtils.setText(statusView, result.statusLabel);
            TextViewUtils.setText(amountView, result.repayMoney);
            TextViewUtils.setText(describeView, result.statusDesc);
            ImageLoader.with(this).load(result.statusIcon).into(statusIcon);
            // A null or empty list hides the detail block. Otherwise rows are rebuilt on each
            // render, and removeAllViews keeps repeated polls from stacking duplicate rows.
            if (result.mDetails == null || result.mDetails.size() == 0) {
                detailLayout.setVisibility(View.GONE);
            } else {
                detailLayout.setVisibility(View.VISIBLE);
                detailLayout.removeAllViews();
                for (int i = 0; i < result.mDetails.size(); i++) {
                    RepayResult.KeyValue temp = result.mDetails.get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.beidai_repay_result_detail_item, detailLayout, false);
                    TextView keyTextView = (TextView) view.findViewById(R.id.tv_detail_key);
                    TextView valueTextView = (TextView) view.findViewById(R.id.tv_detail_value);
                    keyTextView.setText(temp.key);
                    valueTextView.setText(temp.value);
                    detailLayout.addView(view);
                }
            }
            // The repay pending check compares against a constant declared on LoanResultData.
            if (result.status == LoanResultData.REPAY_RESULT_STATUS_LOANING) {
                scheduleRepayRetry();
            }
        }
    }

    private void scheduleRepayRetry() {
        if (retryCount < 5) {
            mNLHandler.sendEmptyMessageDelayed(INIT_REPAY_CHECK, INIT_DURATION);
            retryCount++;
        }
    }

    public void onEventMainThread(AdEvent adEvent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing both message codes stops queued retries from sending requests after the page is
        // gone. Any unfinished requests are finished as well.
        mNLHandler.removeMessages(INIT_CHECK);
        mNLHandler.removeMessages(INIT_REPAY_CHECK);
        if (loanRequest != null && !loanRequest.isFinish()) {
            loanRequest.finish();
        }
        if (repayRequest != null && !repayRequest.isFinish()) {
            repayRequest.finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case INIT_CHECK:
                requestLoanResult();
                break;
            case INIT_REPAY_CHECK:
                requestRepayResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTopbarClick(View v) {
        switch (v.getId()) {
            // Only the right top-bar button is handled; it opens the borrow home route.
            case HBTopbar.ID_RIGHT:
                UrlRouter.open(this, "bbd/borrow/home");
                break;
            default:
                break;
        }
    }
}
