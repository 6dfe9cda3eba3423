/*
 * Loan overview screen that shows available credit and rate from the borrow-detail request and
 * sets up the borrow and repay buttons from that response. The detail is loaded again on every
 * onResume. The empty view covers the screen until a non-null detail arrives, and after an error
 * it offers retry. Borrow opens the target address from the last response through UrlRouter. Repay
 * opens the repayment page with the intent's channel, and the top bar's right item opens the loan
 * list.
 */
package com.calnerex.beidai.borrow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.model.BorrowDetail;
import com.calnerex.beidai.borrow.request.GetBorrowDetailRequest;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.views.EmptyView;

/**
 * 借款详情页面
 */
@Router(bundleName = "Beidai", value = "bbd/borrow/minebex_loan", login = true)
@PageTrack("贝贝借")
public class BeidaiLoanActivity extends BdPlainActivity implements View.OnClickListener, HBTopbar.TopbarClickListener {
    private TextView payBackButton;
    private TextView borrowButton;
    private TextView availableCreditView;
    private TextView rateView;

    private HBTopbar topbar;
    private EmptyView emptyView;

    /**
     * Set from the latest detail. While it is null or empty, the borrow click only calls analyse.
     */
    private String targetUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_detail);
        initViews();
        initListeners();
    }

    private void initViews() {
        emptyView = (EmptyView) findViewById(R.id.ev_empty);
        emptyView.showLoading();
        emptyView.setVisibility(View.VISIBLE);

        availableCreditView = (TextView) findViewById(R.id.beidai_available_credit);
        payBackButton = (TextView) findViewById(R.id.beidai_go_pay_back);
        borrowButton = (TextView) findViewById(R.id.beidai_go_borrow);
        topbar = (HBTopbar) findViewById(R.id.top_bar);
        rateView = (TextView) findViewById(R.id.tv_rate);
    }

    private void initListeners() {
        payBackButton.setOnClickListener(this);
        borrowButton.setOnClickListener(this);
        // The cast picks the TopbarClickListener overload, because this class is also a
        // View.OnClickListener.
        topbar.setOnClickListener((HBTopbar.TopbarClickListener) this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes credit and buttons whenever the screen comes back to the front.
        loadDetail();
    }

    private void loadDetail() {
        GetBorrowDetailRequest request = new GetBorrowDetailRequest();
        request.setRequestListener(new RequestListener<BorrowDetail>() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BorrowDetail detail) {
                // A null detail leaves the empty view as it is, still loading on first load, and
                // no retry is offered.
                if (detail != null) {
                    showDetail(detail);
                    hideEmpty();
                }
            }

            @Override
            public void onError(Exception exception) {
                handleException(exception);
                // After an error the empty view shows retry; retryListener switches back to
                // loading and sends a new request.
                emptyView.showError(retryListener);
            }
        });
        addRequestToQueue(request);
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emptyView.showLoading();
            loadDetail();
        }
    };

    protected void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    private void showDetail(BorrowDetail detail) {
        if (detail != null) {
            availableCreditView.setText(detail.leftAmtFormat);
            rateView.setText(detail.rate);
            targetUrl = detail.target;
            // Borrow is enabled only when reapplyDisable is 0; any other value disables it.
            borrowButton.setEnabled(detail.reapplyDisable == 0);
            setRepayVisible(detail.repay);
        }
    }

    private void setRepayVisible(boolean repay) {
        // With repay shown, the existing borrow params get 16dp side margins in place. Without it,
        // borrow gets new full-width, wrap-height params with 18dp margins.
        if (repay) {
            payBackButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) borrowButton
                    .getLayoutParams();
            layoutParams.setMargins(DensityUtils.dip2px(16f), 0, DensityUtils.dip2px(16f), 0);
        } else {
            payBackButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dip2px(18f), 0, DensityUtils.dip2px(18f), 0);
            borrowButton.setLayoutParams(params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.beidai_go_pay_back) {
            Bundle bundle = new Bundle();
            bundle.putString("channel", getIntent().getStringExtra("channel"));
            // The channel from this screen's intent is passed on to the repay page.
            HBRouter.open(mContext, "beidai://bbd/repay/home", bundle);
        } else if (v.getId() == R.id.beidai_go_borrow) {
            if (!TextUtils.isEmpty(targetUrl)) {
                UrlRouter.open(mContext, targetUrl);
            }
            analyse("借钱按钮");
        }
    }

    @Override
    public void onTopbarClick(View view) {
        // 按topbar条目id区分点击
        switch (view.getId()) {
            case HBTopbar.ID_LEFT:
                finish();
                break;
            case HBTopbar.ID_RIGHT:
                // The right item opens the loan list by route path through UrlRouter.
                UrlRouter.open(mContext, "bbd/borrow/list");
                break;
            default:
                break;
        }
    }
}
