/*
 * Runs the installment-term selection screen for the amount passed in the intent, and hands the
 * chosen term, coupon and password to a PayNewActivity kept in a static field. onCreate builds a
 * RecyclerView with inflated header and footer rows, registers two local broadcast receivers, and
 * calls requestConfirm. Its TermConfirmCallback fills the views and stores the response in
 * confirm. Tapping a term or receiving a coupon broadcast calls requestConfirm again, so confirm
 * follows the latest successful response. The confirm button opens the pay-password dialog, whose
 * callback writes into payActivity's trade info and calls payTrade; if setPayActivity was never
 * called, that callback returns without paying.
 */
package com.valsaro.minebex.trade.term;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.paypwd.controller.PayPwdController;
import com.valsaro.minebex.pay.PayNewActivity;
import com.valsaro.minebex.pay.model.TradeCreateResult;
import com.valsaro.minebex.trade.pay.TradePayParams;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.url.UrlChecker;
import com.valsaro.minebex.views.EmptyView;

/**
 * 选择分期期数
 */
@PageTrack("贝贷分期")
@Router(bundleName = "Core", value = "bb/beidai/installment", login = true)
public class BdPayTermSelectActivity extends BdBaseSwipeBackActivity implements
        View.OnClickListener {

    private RecyclerView recyclerView;
    TermSelectAdapter adapter;

    TextView totalMoney, couponCount, couponTag;
    ImageView tipIcon;
    TextView tipText;
    TextView bottomTotalMoney;
    TextView fenqiMoney, fenqiCommission;
    EmptyView emptyView;
    View actualView;
    View discountView;
    TextView actualTitle;
    TextView actualDesc;
    TextView discountTitle;
    TextView discountDesc;
    TextView protocolText;
    /**
     * Read from the "amount" extra. Zero ends the screen; the value is sent with every confirm
     * request and with the coupon-select URL.
     */
    int amount;
    /**
     * Starts from the "term_num" extra, then follows the server's choose_term_num and the last
     * tapped row.
     */
    int termNum;
    /**
     * Static, so it is shared by every instance of this screen; onDestroy clears it.
     */
    private static PayNewActivity payActivity;

    /**
     * Stays null until the first successful response, which is why the confirm and coupon click
     * handlers check it.
     */
    BdPayConfirm confirm;

    public static void setPayActivity(PayNewActivity pay) {
        payActivity = pay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useToolBarHelper(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beidai_activity_term_select_detail1);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TermDividerDecoration decoration =
                new TermDividerDecoration(Color.parseColor("#1A000000"), 1);
        decoration.orientation = 1;
        decoration.margin = DensityUtils.dipToPx(this, 12.0F);
        recyclerView.addItemDecoration(decoration);

        // The adapter starts empty; TermConfirmCallback fills it on each successful response.
        adapter = new TermSelectAdapter(this, null);
        adapter.itemClickListener = new TermItemClickListener(this);

        tipIcon = findViewById(R.id.iv_bd_tip);
        tipText = findViewById(R.id.tv_bd_tip);

        View header = LayoutInflater.from(this)
                .inflate(R.layout.beidai_layout_beidai_term_header1, recyclerView, false);
        // Header and footer are inflated against recyclerView without attaching, so they get its
        // layout params while the adapter places them as rows.
        adapter.headerView = header;
        View bottom = LayoutInflater.from(this)
                .inflate(R.layout.beidai_layout_beidai_term_bottom1, recyclerView, false);
        adapter.setFooterView(bottom);

        totalMoney = header.findViewById(R.id.tv_total_money);
        totalMoney.getPaint().setFakeBoldText(true);
        couponCount = header.findViewById(R.id.tv_coupon_count);
        couponTag = header.findViewById(R.id.tv_coupon_tag);

        // Header and footer both contain tv_total_money, so each lookup is scoped to its own
        // inflated view rather than the activity.
        bottomTotalMoney = bottom.findViewById(R.id.tv_total_money);

        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.empty_view);
        TextView tvTotalMoneyTitle = header.findViewById(R.id.tv_total_money_title);
        tvTotalMoneyTitle.getPaint().setFakeBoldText(true);

        actualView = header.findViewById(R.id.rl_actual);
        discountView = header.findViewById(R.id.rl_discount);

        actualTitle = header.findViewById(R.id.tv_actual_title);
        actualDesc = header.findViewById(R.id.tv_actual_desc);

        discountTitle = header.findViewById(R.id.tv_discount_title);
        discountDesc = header.findViewById(R.id.tv_discount_desc);

        protocolText = findViewById(R.id.tv_protocol);
        // A transparent highlight keeps the clickable protocol spans from flashing a colored
        // background when tapped.
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));

        fenqiMoney = findViewById(R.id.tv_fenqi_money);
        fenqiCommission = findViewById(R.id.tv_fenqi_commission);

        ((TextView) findViewById(R.id.tv_sure)).getPaint().setFakeBoldText(true);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        // The whole parent row of the coupon tag is the tap target. The selected coupon comes back
        // through the coupon_select broadcast handled by couponReceiver.
        View couponContainer = (View) couponTag.getParent();
        couponContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm != null) {
                    UrlChecker.getInstance().check("beidai/coupon_select?amount=" + amount
                            + "&coupon_id=" + confirm.choose_coupon_id, mContext);
                }
            }
        });

        HBTopbar tb = (HBTopbar) findViewById(R.id.top_bar);
        tb.setLeftIcon(R.drawable.ic_navibar_backarrow, new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View v) {
                onBackPressed();
            }
        });

        // The extras are read after the views are set up, so the early finish below still leaves
        // the receivers to be unregistered in onDestroy.
        amount = getIntent().getIntExtra("amount", 0);
        termNum = getIntent().getIntExtra("term_num", 0);

        // Both receivers are registered before the amount check, so finish() on bad input still
        // pairs with the unregister calls in onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(couponReceiver, new IntentFilter("com.calnerex.beidai.coupon_select"));
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(payResultReceiver, new IntentFilter("com.calnerex.beidai.pay_result"));
        payPwdManager = new PayPwdController(getSupportFragmentManager());
        payPwdManager.callback = payPwdCallback;

        // A missing extra also lands here, because getIntExtra defaults to 0; a parameter-error
        // toast is shown and the screen closes.
        if (amount == 0) {
            ToastUtils.show("参数错误");
            finish();
            return;
        }
        emptyView.showLoading();
        // The first load uses emptyView's loading state instead of a dialog. It passes the
        // intent's term, no coupon (0) and from 0.
        requestConfirm(termNum, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // Going back sends code 2 to the pay screen, the same code used when the password dialog
        // is cancelled.
        if (payActivity != null) {
            payActivity.notifyPayResult(2);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the first successful response are ignored because confirm is
        // still null.
        if (v.getId() == R.id.tv_sure && confirm != null) {
            TradePayParams payRequest = new TradePayParams<>();
            // Only the verify-balance data from the latest confirm is carried into the password
            // request.
            TradeCreateResult result = new TradeCreateResult();
            result.mVerifyBalanceData = confirm.mVerifyBalanceData;
            payRequest.tradeCreateResult = result;
            payPwdManager.showPayPwd(payRequest);
            analyse("选择分期页-确认支付");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(couponReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
        // Clears the static reference so it does not outlive this screen.
        payActivity = null;
    }

    private PayPwdController payPwdManager;
    private PayPwdController.PayPwdCallback payPwdCallback = new PayPwdController.PayPwdCallback() {

        @Override
        public final void onPassword(@Nullable String pwd) {
            if (payActivity == null) {
                return;
            }
            // confirm is non-null here, because the dialog is opened only from onClick after its
            // null check.
            payActivity.payProcessor.tradeInfo.termNum = confirm.choose_term_num;
            payActivity.payProcessor.tradeInfo.couponId = String.valueOf(confirm.choose_coupon_id);
            //密码为空时传空串
            if (TextUtils.isEmpty(pwd)) {
                payActivity.payProcessor.tradeInfo.password = "";
            } else {
                payActivity.payProcessor.tradeInfo.password = pwd;
            }
            // The screen stays open after payTrade; it closes when the pay_result broadcast
            // arrives or the user leaves.
            showLoadingDialog(getString(R.string.pay_trade), true);
            payActivity.payTrade();
        }

        @Override
        public final void onCancel() {
            if (payActivity != null) {
                payActivity.notifyPayResult(2);
            }
            BdPayTermSelectActivity.this.finish();
        }
    };
    private BroadcastReceiver couponReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLoadingDialog();
            // Sends term 0 with the selected coupon and from 1; the callback then takes the term
            // from the server's choose_term_num.
            requestConfirm(0, intent.getLongExtra("coupon_id", 0), 1);
        }
    };
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    /**
     * Each call builds a fresh request from amount and the "cart_ids" extra. The callback keeps
     * termNum and couponId so that a retry resends the same values, always with from 0.
     */
    final void requestConfirm(int termNum, long couponId, int from) {
        BdPayConfirmRequest request =
                new BdPayConfirmRequest(amount, getIntent().getStringExtra("cart_ids"));
        request.setTermNum(termNum);
        request.setCouponId(couponId);
        request.setFrom(from);
        request.setRequestListener(new TermConfirmCallback(this, termNum, couponId));
        addRequestToQueue(request);
    }
}
