/*
 * Drives a two-panel payment confirmation screen. It reads an order label and a nonzero amount
 * from the launching intent, fetches the pay methods available for that amount, and lets the user
 * switch between a confirm panel and a method-choice panel. The choice lives in canUseBzb plus
 * selectedBankCard, which showTypeSelect, the adapter's selectedCardId and the password callback
 * all read. Confirming hands the fetched verify data to PayPwdController, and the entered
 * password, pay mode and card id are then written into the static payActivity's processor before
 * payTrade runs. A PayRefreshEvent fetches again, a local pay_result broadcast closes the screen,
 * and back, close or a cancelled password step report code 2 to payActivity.
 */
package com.valsaro.minebex.trade.term;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.event.PayRefreshEvent;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.paypwd.controller.PayPwdController;
import com.valsaro.minebex.pay.PayNewActivity;
import com.valsaro.minebex.pay.model.TradeCreateResult;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;
import com.valsaro.minebex.trade.pay.TradePayParams;
import com.valsaro.minebex.trade.track.TradeTracker;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import de.greenrobot.event.EventBus;

@PageTrack(name = "贝赚宝")
@Router(bundleName = "Core", login = true, value = {"bb/beidai/bzb_pay"})
public class BzbConfirmActivity extends BdBaseSwipeBackActivity implements View.OnClickListener {
    // Created in onCreate only after a nonzero amount is read from a non-null intent, and used by
    // the confirm button.
    private PayPwdController payPwdHelper;
    private View payConfirmLayout;
    private View typeSelectLayout;

    private ImageView closeButton;
    private ImageView backButton;
    private TextView titleView;

    //确认交易
    TextView moneyView;
    TextView tradeMoneyView;
    TextView tradeInfoView;
    TextView tradeTypeView;
    RelativeLayout bzbLayout;
    View bzbFallView;
    private ImageView bzbSelectView;
    EmptyView emptyView;

    BzbSelectPayTypeAdapter payTypeAdapter;

    String tradeInfo;
    // Read from the intent extra, where zero finishes the screen. It is divided by 100 for
    // display, so 12345 shows as 123.45.
    int amount;
    // Holds the last successful response and stays null until the first fetch succeeds. The
    // confirm, add-bank, balance-dialog and password paths all read it.
    BzbPayConfirm payConfirm;

    //标示是否使用贝赚宝
    boolean canUseBzb;
    // The chosen card while canUseBzb is false. It is set to the first card when the response
    // disallows bzb, or by tapping a list row.
    BzbPayConfirm.BankCard selectedBankCard;

    // Kept so that requestPayConfirm can skip starting a new fetch while this one has not
    // finished.
    private BzbPayConfirmRequest payConfirmRequest;

    // Static link to the pay screen, set from outside through setPayActivity and cleared in
    // onDestroy. Every use in this class checks it for null first.
    private static PayNewActivity payActivity;

    public static void setPayActivity(PayNewActivity activity) {
        payActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useToolBarHelper(false);
        super.onCreate(savedInstanceState);
        // The status bar tint is applied only on API 21 and later, where setStatusBarColor exists.
        // Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for that color to show. Any failure is only printed, so the screen still opens.
        try {
            int statusColor = Color.parseColor("#99000000");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(statusColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_bzb_confirm);

        // Registered here and unregistered in onDestroy, it delivers each PayRefreshEvent to
        // onEventMainThread.
        EventBus.getDefault().register(this);

        // Any broadcast with this action finishes the screen, whatever extras it carries.
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("com.calnerex.beidai.pay_result"));

        payConfirmLayout = findViewById(R.id.ll_confirm_pay);
        typeSelectLayout = findViewById(R.id.ll_select_type);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        //确认交易
        moneyView = (TextView) findViewById(R.id.tv_money);
        tradeMoneyView = (TextView) findViewById(R.id.tv_trade_money);

        tradeInfoView = (TextView) findViewById(R.id.tv_trade_info);
        tradeTypeView = (TextView) findViewById(R.id.tv_trade_type);

        bzbLayout = (RelativeLayout) findViewById(R.id.rl_bzb);
        bzbFallView = findViewById(R.id.ll_bzb_fall);
        bzbSelectView = (ImageView) findViewById(R.id.iv_bzb_select);
        emptyView = (EmptyView) findViewById(R.id.empty_view_bzb);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_bank);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(BzbConfirmActivity.this));
        // The adapter starts with no items; its rows are filled in by onSuccess.
        payTypeAdapter = new BzbSelectPayTypeAdapter(BzbConfirmActivity.this, null);
        recyclerView.setAdapter(payTypeAdapter);

        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bzbLayout.setOnClickListener(this);
        findViewById(R.id.rl_pay_type).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.rl_add_bank).setOnClickListener(this);
        findViewById(R.id.iv_bzb_fall).setOnClickListener(this);

        // The loading state stays until the fetch reports either success or an error.
        emptyView.showLoading();

        // Picking a card row switches bzb off and returns to the confirm panel, which then shows
        // that card's bankName.
        payTypeAdapter.itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedBankCard = payTypeAdapter.getItems().get(position);
                canUseBzb = false;

                showTypeSelect(false);
            }
        };

        Intent intent = getIntent();
        if (intent != null) {
            tradeInfo = intent.getStringExtra("trade_info");
            amount = intent.getIntExtra("amount", 0);

            // A missing or zero amount extra ends the screen before any fetch starts or any
            // password controller exists.
            if (amount == 0) {
                ToastUtils.showToast("参数错误");
                finish();
                return;
            }

            requestPayConfirm();

            // The callback is attached here. Its onPwdInput and onCancel are the only ways the
            // password step calls back into this screen.
            payPwdHelper = new PayPwdController(getSupportFragmentManager());
            payPwdHelper.callback = payPwdListener;
        }
    }

    // Passing true shows the choice panel with a back arrow and marks the current method. With bzb
    // chosen, the adapter's selectedCardId is cleared so no card row is ticked; otherwise the
    // chosen card's row is ticked. Passing false shows the confirm panel with a close button and
    // writes the method name into tradeTypeView.
    private void showTypeSelect(boolean select) {
        if (select) {
            titleView.setText("选择付款方式");
            payConfirmLayout.setVisibility(View.GONE);
            typeSelectLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);

            if (canUseBzb) {
                payTypeAdapter.selectedCardId = "";
                payTypeAdapter.notifyDataSetChanged();

                bzbSelectView.setVisibility(View.VISIBLE);
            } else {
                payTypeAdapter.selectedCardId = selectedBankCard.cardId;
                payTypeAdapter.notifyDataSetChanged();

                bzbSelectView.setVisibility(View.GONE);
            }
        } else {
            titleView.setText("确认付款");
            payConfirmLayout.setVisibility(View.VISIBLE);
            typeSelectLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);

            if (canUseBzb) {
                tradeTypeView.setText("贝赚宝");
            } else {
                tradeTypeView.setText(selectedBankCard.bankName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Back returns to the confirm panel without changing the method. Close goes through
        // onBackPressed, so code 2 reaches payActivity.
        int id = view.getId();
        if (id == R.id.iv_back) {
            showTypeSelect(false);

        } else if (id == R.id.iv_close) {
            onBackPressed();

        } else if (id == R.id.rl_pay_type) {
            showTypeSelect(true);
            TradeTracker.track("e_name", "完成页_付款方式");

        } else if (id == R.id.btn_confirm) {
            // Only the verify data from the fetched response is passed on; the other fields of
            // TradeCreateResult keep their defaults.
            TradePayParams payRequest = new TradePayParams<>();
            TradeCreateResult result = new TradeCreateResult();
            result.mVerifyBalanceData = payConfirm.verifyBalanceData;
            payRequest.tradeCreateResult = result;
            payPwdHelper.verifyPay(payRequest);

        } else if (id == R.id.rl_add_bank) {
            HBRouter.open(BzbConfirmActivity.this, payConfirm.addBankTarget);

        } else if (id == R.id.rl_bzb) {
            // The bzb row can be tapped only while enabled, because onSuccess disables and dims it
            // when the response disallows bzb.
            canUseBzb = true;

            showTypeSelect(false);

        } else if (id == R.id.iv_bzb_fall) {
            // Explains the low balance using the server's remind text.
            HBAlertDialog.AlertDialogBuilder dialog = new HBAlertDialog.AlertDialogBuilder(this);

            dialog.setTitle("贝赚宝余额不足");
            dialog.setMessage(payConfirm.remind);
            dialog.setPositiveButton("知道了", null);
            dialog.show();
        }
    }

    // A fetch already in progress is reused, so repeated retry taps or refresh events do not queue
    // duplicates. A finished or absent request is replaced by a new one for the same amount.
    final void requestPayConfirm() {
        if (payConfirmRequest != null && !payConfirmRequest.isFinished) {
            return;
        }

        payConfirmRequest = new BzbPayConfirmRequest(amount);
        payConfirmRequest.setRequestListener(new NetCallback<BzbPayConfirm>() {
            @Override
            public void onSuccess(BzbPayConfirm result) {
                // Success needs a true success flag and at least one pay method: either bzb is
                // allowed or the card list is non-empty. For example, success true with canUseBzb
                // false and no cards falls through to the retry view.
                if (result != null && result.success && (result.canUseBzb || !result.bankCardList.isEmpty())) {
                    emptyView.setVisibility(View.GONE);

                    payConfirm = result;

                    // The amount is in hundredths, so 12345 gives "123.45", shown as ¥123.45 and
                    // as 123.45元.
                    String money = String.format("%.2f", amount / 100.);
                    moneyView.setText("¥" + money);
                    tradeMoneyView.setText(money + "元");
                    tradeInfoView.setText("贝贷-订单号" + tradeInfo);

                    // When bzb is allowed it becomes the default method. Otherwise the bzb row is
                    // dimmed to half alpha, the low-balance hint is shown, and the first card
                    // becomes the default.
                    if (payConfirm.canUseBzb) {
                        bzbFallView.setVisibility(View.GONE);
                        bzbLayout.setEnabled(true);
                        bzbLayout.setAlpha(1f);
                        canUseBzb = true;
                        tradeTypeView.setText("贝赚宝");
                    } else {
                        bzbFallView.setVisibility(View.VISIBLE);
                        bzbLayout.setEnabled(false);
                        bzbLayout.setAlpha(0.5f);
                        canUseBzb = false;
                        selectedBankCard = result.bankCardList.get(0);
                        tradeTypeView.setText(selectedBankCard.bankName);
                    }

                    // Items are replaced rather than appended, so fetching again does not
                    // duplicate rows. The tick is then reset to the default method, which drops
                    // any earlier choice.
                    payTypeAdapter.clearItems();
                    payTypeAdapter.addItems(result.bankCardList);

                    payTypeAdapter.selectedCardId = canUseBzb ? "" : selectedBankCard.cardId;
                    payTypeAdapter.notifyDataSetChanged();

                } else {
                    // success == false, or no usable pay method, shows the same retry view as a network error.
                    emptyView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPayConfirm();
                        }
                    });
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Exception e) {
                // The error goes to the base handler, and then the same retry view as the failure
                // branch is shown.
                handleException(e);

                emptyView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPayConfirm();
                    }
                });
            }
        });
        addRequestToQueue(payConfirmRequest);
    }

    private PayPwdController.PayPwdCallback payPwdListener = new PayPwdController.PayPwdCallback() {
        @Override
        public void onPwdInput(String pwd) {
            // With no pay screen linked, the password is dropped, nothing is paid and this screen
            // stays open.
            if (payActivity == null) {
                return;
            }

            // The mode and card id follow the current choice: bzb uses payMode.bzbPayMode with
            // bzbId, and a card uses payMode.bankPayMode with that card's cardId.
            payActivity.payProcessor.tradeInfo.payMode = canUseBzb ? payConfirm.payMode.bzbPayMode : payConfirm.payMode.bankPayMode;
            payActivity.payProcessor.tradeInfo.payCardId = canUseBzb ? payConfirm.bzbId : selectedBankCard.cardId;

            // An empty or null password is stored as an empty string, never as null.
            if (TextUtils.isEmpty(pwd)) {
                payActivity.payProcessor.tradeInfo.payPassword = "";
            } else {
                payActivity.payProcessor.tradeInfo.payPassword = pwd;
            }
            // Nothing in this class hides this dialog; the screen closes when a pay_result
            // broadcast arrives.
            showLoadingDialog(getString(R.string.pay_trade), true);

            payActivity.payTrade();
        }

        @Override
        public void onCancel() {
            if (payActivity != null) {
                payActivity.notifyPayResult(2);
            }
            finish();
        }
    };

    // EventBus calls this on the main thread for each PayRefreshEvent. A fetch starts again unless
    // one is already running.
    public void onEventMainThread(PayRefreshEvent event) {
        if (event != null) {
            requestPayConfirm();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the pay screen is no longer held once this screen is
        // destroyed.
        payActivity = null;
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    @Override
    public void onBackPressed() {
        // Code 2 is reported before the activity finishes.
        if (payActivity != null) {
            payActivity.notifyPayResult(2);
        }
        super.onBackPressed();
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
