/*
 * Shows one borrowing order's detail. The order id and channel come from the launching intent, and
 * a detail request is sent on every resume. A successful reply is spread by bindDetail over the
 * header texts, the loan list, the optional repayment list and the repayment plan list. Until the
 * first good reply the EmptyView covers the page in its loading state, and a network error turns
 * it into a retry screen that reloads the same order. The repay button opens the route stored from
 * the latest detail and does nothing while none has been received.
 */
package com.calnerex.beidai.borrow;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.adapter.BorrowDetailAdapter;
import com.calnerex.beidai.borrow.adapter.BorrowHistoryDetailAdapter;
import com.calnerex.beidai.borrow.adapter.CenterItemAdapter;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.BorrowHistoryDetail;
import com.calnerex.beidai.borrow.request.GetBorrowHistoryDetailRequest;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

/** 借钱详情页 */
@Router(value = {"bbd/borrow/detail"}, login = true, bundleName = "Beidai")
@PageTrack(name = "借钱详情")
public class BorrowHistoryDetailActivity extends BdPlainActivity implements
        HBTopbar.TopbarClickListener {

    private RecyclerView loanRecyclerView;
    private RecyclerView repayRecyclerView;
    private BorrowHistoryDetailAdapter loanAdapter;
    private BorrowDetailAdapter repayAdapter;
    private LinearLayoutManager loanLayoutManager;
    private LinearLayoutManager repayLayoutManager;
    private HBTopbar topBar;
    private TextView headerText;
    private TextView valueText;
    private TextView bottomText;
    private ListView replayListView;
    private CenterItemAdapter replayAdapter;
    private View dividerLine1;
    private View dividerLine2;
    private Button repayButton;
    // Read once in onCreate from the "order_id" extra and reused by every reload, including retry;
    // null if the extra is absent.
    private String orderId;
    // Route opened by the repay button; written only by bindDetail and only from a non-empty
    // repayTarget.
    private String repayTargetUrl;

    private EmptyView emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_borrow_history_detail);

        orderId = getIntent().getStringExtra("order_id");
        initViews();
        bindListeners();
    }

    // Loading here rather than in onCreate fetches the detail again whenever the page comes back
    // to the front, for example after returning from the repayment route.
    @Override
    protected void onResume() {
        super.onResume();

        // 加载详情数据
        loadDetail(orderId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void loadDetail(String orderId) {
        // The channel extra is passed to the request as given and is null when the caller did not
        // supply it.
        GetBorrowHistoryDetailRequest request = new GetBorrowHistoryDetailRequest( getIntent().getStringExtra("channel"));
        request.setOrderId(orderId);

        request.setRequestListener(new RequestListener<BaseModel<BorrowHistoryDetail>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseModel<BorrowHistoryDetail> model) {
                // A reply with success false or without data only toasts its message; the
                // EmptyView keeps its current state, so on the first load it stays in loading.
                if (model.success && model.data != null) {
                    bindDetail(model.data);
                    hideEmptyView();
                } else {
                    ToastUtils.showToast(model.message);
                }
            }

            @Override
            public void onError(Exception exception) {
                // Retry goes through retryListener, which puts the view back to loading before
                // requesting the same orderId again.
                emptyView.showError(retryListener);
                handleException(exception);
            }
        });

        addRequestToQueue(request);
        addRequestToQueue(request);
    }

    private void bindDetail(BorrowHistoryDetail data){
        if (data != null) {
            headerText.setText(data.statusLabel);
            valueText.setText(data.money);
            bottomText.setText(data.statusDesc);
            loanAdapter.replaceItems(data.loanItems);
            replayAdapter.setItems(data.replayPlans);
            // A null repayment list hides both the list and its divider; an empty but non-null
            // list keeps them visible.
            if (data.repayItems != null){
                repayAdapter.replaceItems(data.repayItems);
                repayRecyclerView.setVisibility(View.VISIBLE);
                dividerLine2.setVisibility(View.VISIBLE);
            } else {
                repayRecyclerView.setVisibility(View.GONE);
                dividerLine2.setVisibility(View.GONE);
            }

            // The plan list follows the same rule, paired with dividerLine1.
            if (data.replayPlans != null){
                replayAdapter.setItems(data.replayPlans);
                // Inside the page's ScrollView the list measures one row: it is made as tall as
                // all its rows, so every term of the plan shows.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
                // Height starts with the gaps between rows, then adds each row measured at up to
                // the screen width with unconstrained height; e.g. three rows of 40 px and a 2 px
                // divider give 2 × 2 + 3 × 40 = 124 px. With no rows, Math.max keeps the divider
                // term at 0.
                int height = replayListView.getDividerHeight() * Math.max(0, replayAdapter.getCount() - 1);
                for (int i = 0; i < replayAdapter.getCount(); i++) {
                    // Rows are built with a null convertView, so each pass inflates fresh views
                    // used only for measuring.
                    View row = replayAdapter.getView(i, null, replayListView);
                    row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    height += row.getMeasuredHeight();
                }
                // Writing the height into the existing layout params takes effect at the list's
                // next layout pass.
                replayListView.getLayoutParams().height = height;
                replayListView.setVisibility(View.VISIBLE);
                dividerLine1.setVisibility(View.VISIBLE);
            } else {
                replayListView.setVisibility(View.GONE);
                dividerLine1.setVisibility(View.GONE);
            }

            // Only switches the button on; an empty target leaves both the button's visibility and
            // repayTargetUrl as they were, so a value from an earlier load persists.
            if (!TextUtils.isEmpty(data.repayTarget)) {
                repayButton.setVisibility(View.VISIBLE);
                repayTargetUrl = data.repayTarget;
            }
        }
    }



    private void bindListeners(){
        topBar.setOnClickListener(this);
        repayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps the button inert until a detail with a target has arrived.
                if (!TextUtils.isEmpty(repayTargetUrl)) {
                    UrlRouter.open(mContext, repayTargetUrl);
                }
            }
        });
    }

    private void initViews(){

        emptyView = (EmptyView) findViewById(R.id.ev_empty);
        // The loading state covers the page from creation until loadDetail succeeds.
        emptyView.showLoading();
        emptyView.setVisibility(View.VISIBLE);

        topBar = (HBTopbar)findViewById(R.id.top_bar);
        replayListView = (ListView) findViewById(R.id.lv_center);
        loanRecyclerView = (RecyclerView) findViewById(R.id.lv_bottom_1);
        repayRecyclerView = (RecyclerView) findViewById(R.id.lv_bottom_2);
        dividerLine1 = findViewById(R.id.divider_line1);
        dividerLine2 = findViewById(R.id.divider_line2);
        headerText = (TextView)findViewById(R.id.tv_header);
        valueText = (TextView)findViewById(R.id.tv_value);
        bottomText = (TextView)findViewById(R.id.tv_bottom);
        repayButton = (Button)findViewById(R.id.btn_repay_now);

        loanLayoutManager = new LinearLayoutManager(this);
        loanLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        repayLayoutManager = new LinearLayoutManager(this);
        repayLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Both lists scroll vertically and get a fixed section header; the plan list instead uses
        // a ListView with CenterItemAdapter.
        loanAdapter = new BorrowHistoryDetailAdapter(this); // 借款adapter
        loanAdapter.setHeaderText("借款明细");
        repayAdapter = new BorrowDetailAdapter(this); // 还款详情adapter
        repayAdapter.setHeaderText("还款明细");

        loanRecyclerView.setLayoutManager(loanLayoutManager);
        loanRecyclerView.setAdapter(loanAdapter);     // 借款

        repayRecyclerView.setLayoutManager(repayLayoutManager);
        repayRecyclerView.setAdapter(repayAdapter);   // 还款

        replayAdapter = new CenterItemAdapter(this);
        replayListView.setAdapter(replayAdapter);

    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onTopbarClick(View view) {
        // Only the left top-bar button is handled, and it closes the page; other ids are ignored.
        switch (view.getId()) {
            case HBTopbar.ID_LEFT:
                finish();
                break;
        }
    }

    // Installed as the EmptyView's retry action after a network error.
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emptyView.showLoading();
            loadDetail(orderId);
        }
    };
}
