/*
 * Shows the current repayment bill for the channel given in the launch intent and starts a
 * repayment from it. onCreate binds the views, the method list adapter and click handling;
 * onResume calls loadBill, whose RepayBillCallback fills the views and stores billData,
 * couponTarget, recordTarget and message on this activity. The repay button reads that stored bill
 * to choose between opening an external URL and sending one of two repayment requests, whose
 * result RepayRequestCallback handles. The package-private fields are shared with those callbacks
 * and MethodItemClickListener.
 */
package com.calnerex.beidai.repay;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.calnerex.beidai.util.FontUtils;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.repay.adapter.BillMethodAdapter;
import com.calnerex.beidai.repay.model.RepayBillData;
import com.calnerex.beidai.repay.request.CreatePreRepayRequest;
import com.calnerex.beidai.repay.request.GetNormalRepayRequest;
import com.calnerex.beidai.repay.request.GetRepayBillRequest;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;

public class RepayBillActivity extends BdBaseSwipeBackActivity implements View.OnClickListener {
    HBTopbar topBar;
    TextView leftAmountText;
    TextView totalAmountText;
    TextView amountText;
    ImageView repaidIcon;
    TextView headerText;
    TextView bottomText;
    ListView methodList;
    TextView couponDescText;
    TextView recordDescText;
    Button repayButton;
    View repayLayout;
    View couponLayout;
    View recordLayout;
    TextView xfdTipText;
    EmptyView emptyView;
    BillMethodAdapter methodAdapter;
    String couponTarget;
    String recordTarget;
    RepayBillData billData;
    String message;
    /**
     * Holds the last repayment request sent, so another tap does not send a second one while it is
     * unfinished.
     */
    private BaseApiRequest pendingRequest = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_repay_bill);
        emptyView = findViewById(R.id.ev_empty);
        // The empty view covers the screen with a loading state until RepayBillCallback hides it
        // or shows an error.
        emptyView.showLoading();
        emptyView.setVisibility(View.VISIBLE);
        topBar = findViewById(R.id.top_bar);
        headerText = findViewById(R.id.tv_header);
        amountText = findViewById(R.id.tv_value);
        amountText.setTypeface(FontUtils.getTypeface(mContext));
        repaidIcon = findViewById(R.id.iv_repaid);
        bottomText = findViewById(R.id.tv_bottom);
        methodList = findViewById(R.id.lv_method);
        repayButton = findViewById(R.id.btn_repay);
        repayLayout = findViewById(R.id.ll_repay);
        leftAmountText = findViewById(R.id.tv_left_amount);
        totalAmountText = findViewById(R.id.tv_total_amount);
        recordLayout = findViewById(R.id.rl_record);
        couponLayout = findViewById(R.id.rl_coupon);
        recordDescText = findViewById(R.id.tv_record_desc);
        couponDescText = findViewById(R.id.tv_coupon_desc);
        xfdTipText = findViewById(R.id.tv_xfd_tip);

        methodAdapter = new BillMethodAdapter(this);
        methodList.setAdapter(methodAdapter);
        // Taps on a method row open that method's target through MethodItemClickListener.
        methodAdapter.itemClickListener = new MethodItemClickListener(this);

        // Header background fades diagonally from top-left to bottom-right between the two given
        // colours.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#FFF6F2"), Color.parseColor("#FFFFFF")});
        findViewById(R.id.header).setBackground(shape);
        repayButton.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadBill sends the bill request, so the bill is fetched again every time the screen
        // resumes.
        loadBill();
    }

    @Override
    public void onClick(View clickedView) {
        if (clickedView.getId() == R.id.btn_repay) {
            // Taps before the first bill arrives do nothing.
            if (billData == null) {
                return;
            } else if (billData.canRepay) {
                // A non-empty external repay URL takes precedence: it is opened instead of sending
                // any request.
                if (TextUtils.isEmpty(billData.thridRepayUrl)) {
                    // A request is only built when none was sent yet or the previous one has
                    // finished.
                    boolean shouldMakeRequest = pendingRequest == null || pendingRequest.isFinish();
                    if (shouldMakeRequest) {
                        // repay_type "pre" sends a pre-repay request for the bill's single item id
                        // and order id; any other value, including null, sends the normal request
                        // for the bill's year and month.
                        if (TextUtils.equals("pre", billData.repay_type)) {
                            CreatePreRepayRequest request = new CreatePreRepayRequest();
                            ArrayList<String> tags = new ArrayList<>();
                            tags.add(billData.repay_item_id);
                            request.setRepayItemIds(tags);
                            request.setOrderId(billData.oid);
                            request.setChannel(getIntent().getStringExtra("channel"));
                            pendingRequest = request;
                        } else {
                            GetNormalRepayRequest request = new GetNormalRepayRequest();
                            request.setYear(billData.year);
                            request.setChannel(getIntent().getStringExtra("channel"));
                            request.setMonth(billData.month);
                            pendingRequest = request;
                        }
                        // The loading dialog shown below is dismissed in
                        // RepayRequestCallback.onComplete.
                        pendingRequest.setRequestListener(new RepayRequestCallback(this));
                        addRequestToQueue(pendingRequest);
                        showLoadingDialog();
                    }
                } else {
                    UrlRouter.open(this, billData.thridRepayUrl, null, true);
                }
            } else {
                // When the bill does not allow repayment, the message stored from the last bill
                // response is shown instead.
                ToastUtils.show(message);
            }

        } else if (clickedView.getId() == R.id.rl_record) {
            // recordTarget and couponTarget are set by RepayBillCallback only when the bill has
            // those sections, and their layouts are hidden otherwise.
            UrlRouter.open(this, recordTarget, null, true);
        } else if (clickedView.getId() == R.id.rl_coupon) {
            UrlRouter.open(this, couponTarget, null, true);
        }
    }

    final void loadBill() {
        // A new request and callback are made on each call; both onResume and the retry button go
        // through here.
        GetRepayBillRequest request = new GetRepayBillRequest(getIntent().getStringExtra("channel"));
        request.setRequestListener(new RepayBillCallback(this));
        addRequestToQueue(request);
    }
}
