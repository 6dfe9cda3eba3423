/*
 * Shows a repayment form for one trade that arrives as a parcelable extra. The amount sits in a
 * list header, the repayment methods are the rows, and the confirm button is in the footer.
 * Confirm branches on the selected method's type: "weixin" and "alipay" fetch a pay URL and open
 * it in WebViewActivity, while "bankcard" goes through BankcardPresenter. The presenter reports
 * back through this activity's BorrowView methods, which drive the SMS-code dialog and the final
 * confirmation. A BankCardHolder event posted on EventBus adds and selects a new card row, and
 * mTradeId and the adapter's selected method are read by all of these paths.
 */
package com.calnerex.beidai.repay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.config.ApiUrls;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.AddReceiptAccountActivity;
import com.calnerex.beidai.borrow.holder.BankCardHolder;
import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.PhoneCode;
import com.calnerex.beidai.borrow.presenter.BankcardPresenter;
import com.calnerex.beidai.borrow.presenter.BorrowView;
import com.calnerex.beidai.ocr.OcrDividerItemDecoration;
import com.calnerex.beidai.repay.adapter.RepayMethodAdapter;
import com.calnerex.beidai.repay.model.AlipayRepayData;
import com.calnerex.beidai.repay.model.TradeData;
import com.calnerex.beidai.repay.model.WeiXinRepayData;
import com.calnerex.beidai.repay.request.AlipayRepayGetRequest;
import com.calnerex.beidai.repay.request.WeiXinRepayGetRequest;
import com.calnerex.beidai.views.PhoneVerifyDialog;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Routed as bbd/repay/repay with login = true; the caller must supply a TradeData extra named
 * "trade_data" or the page closes at once.
 */
@PageTrack(name = "还款表单页")
@Router(value = {"bbd/repay/repay"}, bundleName = "Beidai", login = true)
public class RepayActivity extends BdPlainActivity implements View.OnClickListener,
        HBTopbar.TopbarClickListener, BorrowView{

    private HBTopbar mTopBar;
    private RecyclerView mRecyclerView;
    private RepayMethodAdapter mMethodAdapter;
    private Button mEnsureButton;
    private TextView mLeftLabel;
    private TextView mMoney;
    // Created on the first "weixin" confirm and reused on later taps.
    private IWXAPI mWXApi;

    // Created only when trade data is present; it runs the bank-card create and confirm calls,
    // whose results come back through the BorrowView callbacks below.
    private BankcardPresenter mPaymentPresenter;
    // Kept so onCodeSent can avoid opening a second dialog while one is showing, and so
    // onRepayConfirmed can dismiss it.
    private PhoneVerifyDialog mVerifyDialog;
    private TradeData mTradeData;
    // Trade id copied from TradeData.tid; it is sent with every create, confirm and pay-URL
    // request.
    private String mTradeId;

    // Positive button of the code dialog: it confirms with the card of the method selected at the
    // moment of the tap, together with the entered code, and shows a loading dialog until
    // onRepayComplete.
    private PhoneVerifyDialog.VerifyCallback mCodeConfirmListener = new PhoneVerifyDialog.VerifyCallback() {
        @Override
        public void onClick(String code, DialogInterface dialog, int which) {
            TradeData.TradeMethod selectedMethod = mMethodAdapter.getSelectedMethod();
            mPaymentPresenter.confirmRepay(selectedMethod.cardId, mTradeId, code);
            showLoadingDialog();
        }
    };
    // Resend action of the code dialog: it repeats createRepay for the selected card, which leads
    // back to onCodeSent; the dialog is still showing then, so no new one is built.
    private View.OnClickListener mResendCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TradeData.TradeMethod selectedMethod = mMethodAdapter.getSelectedMethod();
            mPaymentPresenter.createRepay(mTradeId, selectedMethod.cardId, selectedMethod.cardMobile);
            showLoadingDialog(R.string.account_member_message_auth_code_sending, false);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_repay);

        // Registered before the null check, so onDestroy's unregister always has a matching
        // register, even when the page finishes at once.
        EventBus.getDefault().register(this);

        mTradeData = (TradeData)getIntent().getParcelableExtra("trade_data");

        // Without trade data there is nothing to pay, so the page closes without building views or
        // the presenter.
        if(mTradeData == null) {
            finish();
        } else {
            initViews();
            bindTradeData(mTradeData);
            mPaymentPresenter = new BankcardPresenter(this);
        }
    }

    // Header (amount) and footer (confirm button) are inflated against the RecyclerView without
    // being attached, then handed to the adapter so they scroll with the method rows; the adapter
    // starts empty and bindTradeData fills it.
    private void initViews() {
        mTopBar = (HBTopbar)findViewById(R.id.top_bar);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new OcrDividerItemDecoration(this,
                android.support.v4.content.ContextCompat.getColor(this, R.color.bg_base), 1));

        View headerView = LayoutInflater.from(this).inflate(R.layout.beidai_layout_repay_header,
                mRecyclerView, false);
        mLeftLabel = (TextView)headerView.findViewById(R.id.repay_left_label);
        mMoney = (TextView)headerView.findViewById(R.id.repay_money);

        View bottomView = LayoutInflater.from(this).inflate(R.layout.beidai_layout_repay_bottom,
                mRecyclerView, false);
        mEnsureButton = (Button)bottomView.findViewById(R.id.btn_ensure);

        mMethodAdapter = new RepayMethodAdapter(this, null);
        mMethodAdapter.addHeaderView(headerView);
        mMethodAdapter.addFooterView(bottomView);
        mRecyclerView.setAdapter(mMethodAdapter);

        // The cast selects the TopbarClickListener overload, because this activity also implements
        // View.OnClickListener and passing plain this would be ambiguous.
        mTopBar.setOnClickListener((HBTopbar.TopbarClickListener) this);
        mEnsureButton.setOnClickListener(this);
    }

    // Fills the list from the trade: the server's methods, then an optional "addcard" row. It
    // selects the first checked row and wires row taps, then stores the trade id and computes the
    // confirm button state last, once the selection is known.
    private void bindTradeData(TradeData data) {
        if(data == null) {
            return ;
        }
        mTradeData = data;
        mMoney.setText(data.repayMoney);

        mMethodAdapter.addAll(data.methods);
        if (data.add_card) {
            TradeData.TradeMethod addMethod = new TradeData.TradeMethod();
            addMethod.checked = true;
            addMethod.type = "addcard";
            addMethod.name = "新增银行卡还款";
            addMethod.icon = "http://img.cdn.example/open/201813/6ceb41b59200f122_66x66.png";
            // Insert position, worked: 5 items gives index 3, 1 item gives index 0, and 0 items
            // gives -1.
            int pos = mMethodAdapter.getItemCount() > 1 ?
                    mMethodAdapter.getItemCount() - 2 : mMethodAdapter.getItemCount() - 1;
            mMethodAdapter.add(pos, addMethod);
        }
        // Only the first checked row in list order is selected; any later checked row stays
        // unselected.
        for(TradeData.TradeMethod method : mMethodAdapter.getItems()) {
            if(method.checked) {
                mMethodAdapter.selectMethod(method);
                break;
            }
        }

        mMethodAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A negative position carries no row and is ignored.
                if (position < 0) {
                    return;
                }
                TradeData.TradeMethod method = mMethodAdapter.getItem(position);
                // The "addcard" row never becomes the selection here; the tap only opens the
                // add-account page and leaves the current selection and button state as they were.
                if (TextUtils.equals(method.type, "addcard")) {
                    Intent intent = new Intent(mContext, AddReceiptAccountActivity.class);
                    intent.putExtra("title", "添加还款账户");
                    RepayActivity.this.startActivity(intent);
                    return;
                }
                mMethodAdapter.selectMethod(method);
                updateEnsureButton();
            }
        });

        mTradeId = data.tid;

        updateEnsureButton();
    }

    // Confirm stays disabled while nothing is selected; the second test excludes the add-card row.
    private void updateEnsureButton() {
        if(mMethodAdapter.getSelectedMethod() == null || mMethodAdapter.getSelectedMethod().type == "addcard") {
            mEnsureButton.setEnabled(false);
        } else {
            mEnsureButton.setEnabled(true);
        }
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

    // Only the confirm button is handled here; a selected type other than the three tested does
    // nothing.
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_ensure) {
            TradeData.TradeMethod method = mMethodAdapter.getSelectedMethod();
            if(TextUtils.equals("weixin", method.type)) {
                if(mWXApi == null) {
                    mWXApi = WXAPIFactory.createWXAPI(this.getApplicationContext(),
                            com.minebex.common.share.config.ShareConfig.getInstance().getWxAppId(), false);
                }
                // If the app is not installed the user gets a toast and no pay request is sent.
                if (mWXApi.isWXAppInstalled()) {
                    requestWeiXinPay();
                } else {
                    ToastUtils.showToast("请安装微信");
                }
            } else if(TextUtils.equals("bankcard", method.type)) {
                // Starts the bank-card repayment. The loading text shows whether an SMS code will
                // be sent; with disableSendCode set, onCodeSent later confirms straight away with
                // an empty code.
                mPaymentPresenter.createRepay(mTradeId, method.cardId, method.cardMobile);
                if (mTradeData != null && mTradeData.disableSendCode) {
                    showLoadingDialog();
                } else {
                    showLoadingDialog(R.string.account_member_message_auth_code_sending, false);
                }
            } else if(TextUtils.equals("alipay", method.type)) {
                requestAlipayPay();
            }
        }
    }


    // EventBus calls this on the main thread for each BankCardHolder event while the page is
    // registered. A non-null card becomes a checked "bankcard" row, placed by the same position
    // rule as the add-card row, and is selected; the button state is refreshed even when the card
    // is null.
    public void onEventMainThread(BankCardHolder cardEvent) {
        BankCard bankCard = cardEvent.bankCard;
        if(bankCard != null) {
            TradeData.TradeMethod method = new TradeData.TradeMethod();
            method.checked = true;
            method.type = "bankcard";
            method.icon = "http://img.cdn.example/open/201813/76c4cc2f16edf01d_66x66.png";
            method.cardId = bankCard.cardId;
            method.name = bankCard.bankName + bankCard.cardNumDesc;
            method.cardMobile = bankCard.getCardMobile();
            method.cardNo = bankCard.cardNum;

            int pos = mMethodAdapter.getItemCount() > 1 ?
                    mMethodAdapter.getItemCount() - 2 : mMethodAdapter.getItemCount() - 1;
            mMethodAdapter.add(pos, method);
            mMethodAdapter.selectMethod(method);
        }
        updateEnsureButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus drops its reference to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    ////////////////////微信支付请求///////////////////

    private void requestWeiXinPay() {
        // Requests a pay URL for mTradeId and opens it in WebViewActivity, restricted to this
        // app's package, with a referer extra that carries the same trade id. A failed response
        // shows the server message; a network error is only logged after the loading dialog
        // closes.
        showLoadingDialog("正在处理中");
        WeiXinRepayGetRequest request = new WeiXinRepayGetRequest(mTradeId);
        request.setRequestListener(new RequestListener<WeiXinRepayData>() {

            @Override
            public void onSuccess(WeiXinRepayData data) {
                dismissLoadingDialog();
                if (data.isSuccess()) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.setPackage(getPackageName());
                    intent.putExtra("url", data.payUrlData.payUrl);
                    intent.putExtra("hide_share", true);
                    intent.putExtra("wx_pay", true);
                    intent.putExtra("referer", "https://loan.app.example/loan/repayment-result.html?repay_id=" + mTradeId);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(data.message);
                }
            }

            @Override
            public void onError(Exception e) {
                dismissLoadingDialog();
                ErrorLogger.log(e);
            }

            @Override
            public void onComplete() {
            }
        });
        addRequestToQueue(request);
    }

    ////////////////////支付宝支付请求///////////////////

    private void requestAlipayPay() {

        // Same flow as requestWeiXinPay, except that payUrlData itself is passed as the url extra
        // and the wx_pay and referer extras are not set.
        showLoadingDialog("正在处理中");
        AlipayRepayGetRequest request = new AlipayRepayGetRequest(mTradeId);
        request.setRequestListener(new RequestListener<AlipayRepayData>() {

            @Override
            public void onSuccess(AlipayRepayData data) {
                dismissLoadingDialog();
                if (data.isSuccess()) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.setPackage(getPackageName());
                    intent.putExtra("url", data.payUrlData);
                    intent.putExtra("hide_share", true);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(data.message);
                }
            }

            @Override
            public void onError(Exception e) {
                dismissLoadingDialog();
                ErrorLogger.log(e);
            }

            @Override
            public void onComplete() {
            }
        });
        addRequestToQueue(request);
    }

    //////////////////////////////////borrowview
    @Override
    public void onBankcardConfirmed(BankCard bankCard) {
        // do nothing
    }

    // These BorrowView callbacks, like onBankcardConfirmed, have no effect on this page; only the
    // code and repay callbacks below act.
    @Override
    public void onBankcardConfirmComplete() {
        // do nothing
    }

    @Override
    public void onCountDownFinish() {
        // do nothing
    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {
        // do nothing
    }

    @Override
    public void onLoanApplySuccess() {
        // do nothing
    }

    @Override
    public void onLoanApplyComplete() {
        // do nothing
    }

    // With disableSendCode, the code step is skipped and the repayment is confirmed at once with
    // an empty code. Otherwise a verify dialog is built only when none is showing and code is
    // non-null, using the code length and prompt from the response; a resend while the dialog is
    // open keeps the current dialog.
    @Override
    public void onCodeSent(PhoneCode code) {
        TradeData.TradeMethod selectedMethod = mMethodAdapter.getSelectedMethod();
        if (mTradeData != null && mTradeData.disableSendCode) {
            mPaymentPresenter.confirmRepay(selectedMethod.cardId, mTradeId, "");
            showLoadingDialog();
        } else {
            if (mVerifyDialog == null || !mVerifyDialog.isShowing()) {
                if (code != null) {
                    mVerifyDialog = new PhoneVerifyDialog.PhoneVerifyBuilder(RepayActivity.this)
                            .setCodeLength(code.mCodeLength)
                            .setTitle(R.string.phone_verification)
                            .setMessage(code.mPrompt)
                            .setTip(ApiUrls.getSmsCodeTip())
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.beidai_ok, mCodeConfirmListener)
                            .setOnReportListener(mResendCodeListener)
                            .startTimer()
                            .create();
                    mVerifyDialog.show();
                }
            }
        }
    }

    // Opens the loan-result route with type "repay", the channel extra this page was opened with
    // (null if absent) and the trade id. It then closes the dialog and finishes this page, so
    // going back does not land on a paid form.
    @Override
    public void onRepayConfirmed() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "repay");
        bundle.putString("channel", getIntent().getStringExtra("channel"));
        bundle.putString("repay_id", mTradeId);
        HBRouter.open(this, "beidai://bbd/borrow/loan_result", bundle);

        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            mVerifyDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onRepayComplete() {
        // Ends the loading dialog opened alongside confirmRepay.
        dismissLoadingDialog();
    }

    @Override
    public void onSendCodeComplete() {
        // Ends the loading dialog opened alongside createRepay.
        dismissLoadingDialog();
    }
}
