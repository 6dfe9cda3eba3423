/*
 * Confirms a quick loan before the order is placed. It reads amount, terms, coupon, scene and
 * channel from the intent extras, then loads the user's bank cards and fills the SelectBankView
 * fields directly. The confirm button is enabled only while the protocol box is checked and a card
 * id is set. Confirming runs a chain: OCR check, then an auth status request, then liveness
 * verification if the server asks for it, then order creation. The order result then opens a
 * target URL, starts SMS verification or opens the loan result page. Contract text and protocols
 * come from the static QuickBorrowActivity.interestData, and EventBus is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.calnerex.beidai.borrow;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.ProtocolItem;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.calnerex.beidai.borrow.event.LoanSuccessEvent;
import com.calnerex.beidai.borrow.presenter.LoadingView;
import com.calnerex.beidai.borrow.presenter.LoanOrderPresenter;
import com.calnerex.beidai.borrow.presenter.LoanOrderView;
import com.calnerex.beidai.borrow.presenter.SmsCodePresenter;
import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.BankCardModel;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.BorrowContract;
import com.calnerex.beidai.borrow.model.GetLoanTermListData;
import com.calnerex.beidai.borrow.model.LoanApplyCheckModel;
import com.calnerex.beidai.borrow.model.LoanCreateOrderResultData;
import com.calnerex.beidai.borrow.model.LoanInterestData;
import com.calnerex.beidai.borrow.model.MyStatus;
import com.calnerex.beidai.borrow.model.PhoneCode;
import com.calnerex.beidai.borrow.request.LoanOrderCreateRequest;
import com.calnerex.beidai.borrow.request.MyStatusGetRequest;
import com.calnerex.beidai.borrow.request.SelectBankRequest;
import com.calnerex.beidai.borrow.views.ContractText;
import com.calnerex.beidai.borrow.views.SelectBankView;
import com.calnerex.beidai.ocr.LivenessVerifyActivity;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.util.EventTracker;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.utils.PhoneCodeUtils;
import com.calnerex.beidai.views.PhoneCodeDialog;
import com.calnerex.beidai.views.ProtocolListDialog;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.hybrid.event.HybridFinishEvent;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.net.NetRequestManager;
import com.valsaro.minebex.utils.ExceptionHandler;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import java.net.URLDecoder;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 一键借钱确认页面
 */
public class QuickBorrowConfirmActivity extends BdBaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoanOrderView, LoadingView {

    /**
     * Bank card picker; loadBankCards writes the fetched model, selection and visibility straight
     * into its fields rather than going through one setter.
     */
    private SelectBankView selectBankView;
    /**
     * Its checked state, together with a non-empty cardId, decides whether confirmButton is
     * enabled, and it is also sent as agree_agreement.
     */
    CheckBox protocolCheckBox;
    private RelativeLayout protocolLayout;
    private ContractText contractText;
    Button confirmButton;
    private View tipsLayout;
    private View divider;
    private TextView tipsText;
    private EmptyView emptyView;

    /**
     * Set only through the bank select listener; while empty, confirm shows the bind-card toast
     * instead of continuing.
     */
    String cardId;
    /**
     * Filled from the order creation result and then used to send and verify the SMS code and to
     * open the result page.
     */
    private String orderId;
    /**
     * Read with Bundle.getLong, so a missing extra becomes 0; both are sent unchanged as order
     * parameters.
     */
    private long money, selectCouponId;
    private int terms, fromSource;
    private String channel, consumpScene;
    /**
     * Copied from the auth status response before branching, so a later liveness launch can pass
     * it on as the string "true" or "false".
     */
    private boolean newFaceWay;

    /**
     * createLoanOrder reaches into this presenter's request, listener and activity fields instead
     * of calling a method on it.
     */
    private LoanOrderPresenter loanOrderPresenter;
    private SmsCodePresenter smsCodePresenter;

    /**
     * Built lazily in showPhoneCodeDialog and reused; openLoanResult dismisses it before
     * finishing.
     */
    private PhoneCodeDialog phoneCodeDialog;
    /**
     * Positive button of the code dialog: verifies the typed code against the current orderId and
     * keeps a loading dialog up until a presenter callback dismisses it.
     */
    private PhoneCodeDialog.PhoneCodeListener phoneCodeListener = new PhoneCodeDialog.PhoneCodeListener() {
        @Override
        public final void onConfirm(String code) {
            smsCodePresenter.verifySmsCode(orderId, code);
            showLoadingDialog();
            EventTracker.track("e_name", "一键借钱页_借款申请验证确认");
        }
    };
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
        }
    };

    /**
     * Resend sends a new code to the phone number from the OCR user info, for the same orderId,
     * with the same sending message as the first send.
     */
    private View.OnClickListener resendListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            smsCodePresenter.sendSmsCode(orderId, OcrUserInfoManager.getOcrUserInfo().tel);
            showLoadingDialog(R.string.account_member_message_auth_code_sending, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_quick_borrow_confirm_layout);
        // Registered before the extras check; an activity finished inside onCreate still reaches
        // onDestroy, so the unregister there stays balanced.
        EventBus.getDefault().register(this);
        // Views are wired first so the empty view shows its loading state even if the page closes
        // right after.
        initViews();

        Bundle bundle = getIntent().getExtras();
        // Without extras the page closes before the presenters are created, and the remaining
        // setup is skipped.
        if (bundle == null) {
            finish();
            return;
        }

        loanOrderPresenter = new LoanOrderPresenter(this);
        smsCodePresenter = new SmsCodePresenter(this);

        // Bundle getters return 0 for a missing number and null for a missing string, so absent
        // extras are sent as 0 or null.
        fromSource = bundle.getInt("fromSource");
        money = bundle.getLong("money");
        terms = bundle.getInt("terms");
        consumpScene = bundle.getString("consumpScene");
        selectCouponId = bundle.getLong("selectCouponId");
        channel = bundle.getString("channel");
        // With no interest data there is no contract to show, so the whole protocol row is hidden.
        if (QuickBorrowActivity.interestData == null) {
            protocolLayout.setVisibility(View.GONE);
            return;
        }
        // Serialising the contract and parsing it back converts it into a BorrowContract for the
        // contract text view.
        contractText.setContractText(JsonUtils.fromJson(JsonUtils.toJson(QuickBorrowActivity.interestData.contract), BorrowContract.class));
    }

    private void initViews() {
        selectBankView = (SelectBankView) findViewById(R.id.select_bank_view);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_protocol);
        protocolLayout = (RelativeLayout) findViewById(R.id.rl_protocol);
        contractText = (ContractText) findViewById(R.id.tv_protocol_description);
        // A transparent highlight stops clickable spans in the contract text from flashing a
        // colour when tapped.
        contractText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        tipsLayout = findViewById(R.id.ll_tips);
        divider = findViewById(R.id.divider);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        emptyView = (EmptyView) findViewById(R.id.empty_view);

        // Stays in the loading state until the first bank card response hides or replaces it.
        emptyView.showLoading();
        confirmButton.setOnClickListener(this);
        protocolCheckBox.setOnCheckedChangeListener(this);
        // Tapping the frame toggles the checkbox through onClick, and setChecked then fires
        // onCheckedChanged.
        findViewById(R.id.fl_cb_protocol).setOnClickListener(this);
        // Same rule as onCheckedChanged: a new selection enables confirm only if the protocol box
        // is already checked and the id is not empty.
        selectBankView.setOnSelectListener(new SelectBankView.BankSelectListener() {
            @Override
            public final void onBankSelected(String bankCardId) {
                cardId = bankCardId;
                if (protocolCheckBox.isChecked() && !TextUtils.isEmpty(cardId)) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        contractText.setClickListener(new ContractText.ContractClickListener() {
            @Override
            public final void onContractClick(BorrowContract.ContractHighlight contract) {
                // A "dialog" highlight opens the protocol list; any other type opens its own link.
                // The list opens only when none is showing and only when protocols exist, so
                // repeated taps never stack dialogs.
                if (TextUtils.equals("dialog", contract.type)) {
                    List protocals = QuickBorrowActivity.interestData.protocals;
                    if (QuickBorrowConfirmActivity.this.protocolListDialog == null || !QuickBorrowConfirmActivity.this.protocolListDialog.isShowing()) {
                        if (protocals == null || protocals.isEmpty()) {
                            return;
                        }
                        ProtocolListDialog.ProtocolListDialogBuilder builder = new ProtocolListDialog.ProtocolListDialogBuilder(QuickBorrowConfirmActivity.this).setProtocols(protocals);
                        builder.itemListener = new ProtocolListDialog.ProtocolItemListener() {
                            @Override
                            public final void onItemClick(ProtocolItem item) {
                                // Items are cast to LoanInterestData.Protocal to reach their
                                // protocol URL.
                                UrlRouter.open(QuickBorrowConfirmActivity.this, ((LoanInterestData.Protocal) item).protocolUrl, null, true);
                            }
                        };
                        protocolListDialog = builder.create();
                        protocolListDialog.show();
                        return;
                    }
                    return;
                }
                UrlRouter.open(QuickBorrowConfirmActivity.this, contract.link, null, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // The card check comes first. After that, an OCR-verified user goes to the auth status
            // check, an unverified user with an OCR URL is sent there, and otherwise nothing
            // happens, though the tracking event below still fires.
            if (TextUtils.isEmpty(cardId)) {
                ToastUtils.showToast(R.string.beidai_borrow_money_bind_card);
                return;
            }
            if (OcrUserInfoManager.getOcrUserInfo().hasOcrVerified()) {
                checkAuthStatus();
            } else if (!TextUtils.isEmpty(OcrUserInfoManager.getOcrUserInfo().ocr_url)) {
                UrlRouter.open(this, OcrUserInfoManager.getOcrUserInfo().ocr_url, null, true);
            }
            EventTracker.track("e_name", "一键借钱页_借款申请提交");
        } else if (id == R.id.fl_cb_protocol) {
            // Inverts the current state, so each tap alternates; the event is tracked only when
            // the box ends up checked.
            protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
            if (protocolCheckBox.isChecked()) {
                EventTracker.track("e_name", "一键借钱页_借款合同勾选");
            }
        }
    }

    private boolean pendingResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResume) {
            pendingResume = false;
        }
        // Each resume, including the one right after onCreate, fetches the card list again, so the
        // list matches the server after returning from other pages.
        loadBankCards();
    }

    /**
     * Lets the first fetch rely on the empty view's loading state; every later fetch, including
     * error retries, shows a loading dialog instead.
     */
    private boolean firstLoad = true;

    final void loadBankCards() {
        if (!firstLoad) {
            showLoadingDialog();
        }
        firstLoad = false;

        SelectBankRequest request = new SelectBankRequest();
        request.setChannel(channel);
        request.setRequestListener(new NetCallback<BaseModel<BankCardModel>>() {
            @Override
            public void onSuccess(BaseModel<BankCardModel> result) {
                // Success needs a non-null result with success set and non-null data; anything
                // else falls through to the error view with a retry.
                if (result != null && result.success && result.data != null) {
                    SelectBankView view = selectBankView;
                    BankCardModel data = result.data;
                    if (data != null) {
                        view.channel = channel;
                        view.bankCardModel = data;
                        view.adapter.channel = channel;
                        if (!TextUtils.isEmpty(data.addBankDesc)) {
                            view.depositCardText.setText(data.addBankDesc);
                        }
                        if (data.bankCards != null && data.bankCards.size() != 0) {
                            // Auto-selection happens only while nothing is selected, and it picks
                            // the first card whose needVerify is false. Firing selectListener sets
                            // cardId and updates the button. If every card needs verification,
                            // nothing is selected and cardId stays empty.
                            if (TextUtils.isEmpty(view.selectedBank)) {
                                //默认选中第一张无需验证的银行卡
                                for (BankCard card : data.bankCards) {
                                    if (!card.needVerify) {
                                        view.selectedBank = card.cardId;
                                        if (view.selectListener != null) {
                                            view.selectListener.onBankSelected(view.selectedBank);
                                        }
                                        break;
                                    }
                                }
                            }
                            // One card with no add option is shown as a fixed list without the
                            // arrow; for example, 1 card and showAddBank false takes this branch,
                            // while 2 cards or showAddBank true go to refreshBankList.
                            if (data.bankCards.size() == 1 && !data.showAddBank) {
                                view.arrowView.setVisibility(View.GONE);
                                view.recyclerView.setVisibility(View.VISIBLE);
                                view.addCardView.setVisibility(View.GONE);
                                view.adapter.selectedCardId = view.selectedBank;
                                view.adapter.clearItems();
                                view.adapter.addItems(data.bankCards);
                                view.adapter.notifyDataSetChanged();
                            } else {
                                view.refreshBankList();
                            }
                        } else {
                            // With no cards, only the add-card entry is visible.
                            view.arrowView.setVisibility(View.GONE);
                            view.recyclerView.setVisibility(View.GONE);
                            view.addCardView.setVisibility(View.VISIBLE);
                        }
                    }
                    emptyView.setVisibility(View.GONE);
                    // Tips and divider are mutually exclusive: empty tips hide the tips row and
                    // show the divider, and otherwise the reverse.
                    if (TextUtils.isEmpty(result.data.tips)) {
                        tipsLayout.setVisibility(View.GONE);
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        tipsLayout.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.GONE);
                        tipsText.setText(result.data.tips);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showError(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            loadBankCards();
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                // Closes the dialog opened by non-first loads; on the first load no dialog was
                // shown.
                dismissLoadingDialog();
            }

            @Override
            public final void onError(Exception e) {
                // Network errors get the same retry view as an unsuccessful response, after the
                // base class handles the exception.
                handleException(e);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showError(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        loadBankCards();
                    }
                });
            }
        });
        addRequestToQueue(request);
    }

    /**
     * Delivered on the main thread by EventBus. It re-runs the auth check under the same
     * conditions that enable confirm and skips the OCR test done in onClick.
     */
    public void onEventMainThread(HybridFinishEvent event) {
        if (protocolCheckBox.isChecked() && !TextUtils.isEmpty(cardId)) {
            checkAuthStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            analyse("borrow_checkProcotol");
        }
        // Enabled only with the box checked and a card id; unchecking always disables confirm.
        if (isChecked && !TextUtils.isEmpty(cardId)) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Nothing shows a loading dialog for this request, and errors are only passed to
     * ExceptionHandler. When liveness is needed, QuickBorrowConfirmPermissionChecker takes over,
     * and it is fed permission results through onRequestPermissionsResult.
     */
    private void checkAuthStatus() {
        MyStatusGetRequest request = new MyStatusGetRequest(channel);
        request.setRequestListener(new NetCallback<MyStatus>() {
            public final void onSuccess(MyStatus result) {
                newFaceWay = result.new_face_way;
                if (!result.need_live_auth) {
                    createLoanOrder();
                } else {
                    QuickBorrowConfirmPermissionChecker.startLivenessVerifyWithCheck(QuickBorrowConfirmActivity.this);
                }
            }

            public final void onError(Exception e) {
                ExceptionHandler.handle(e);
            }

            public final void onComplete() {
            }
        });
        addRequestToQueue(request);
    }

    private void createLoanOrder() {
        TextUtils.equals(channel, "HAR");
        LoanOrderPresenter presenter = loanOrderPresenter;
        boolean agreed = protocolCheckBox.isChecked();
        //取消尚未完成的下单请求
        if (presenter.createOrderRequest != null && !presenter.createOrderRequest.isFinish()) {
            presenter.createOrderRequest.finish();
        }
        LoanOrderCreateRequest request = new LoanOrderCreateRequest();
        // Order parameters come from the extras, the selected card and the checkbox; channel is
        // added only when not empty, while consump_scene is put even when null.
        request.mEntityParams.put("money", money);
        request.mEntityParams.put("terms", terms);
        request.mEntityParams.put("card_id", cardId);
        if (!TextUtils.isEmpty(channel)) {
            request.mEntityParams.put("channel", channel);
        }
        request.mEntityParams.put("agree_agreement", agreed);
        request.mEntityParams.put("coupon_id", selectCouponId);
        request.mEntityParams.put("consump_scene", consumpScene);
        // Kept on the presenter so the next call can cancel it, and answered through the
        // presenter's own listener.
        presenter.createOrderRequest = request;
        presenter.createOrderRequest.setRequestListener(presenter.createOrderListener);
        NetRequestManager.add(presenter.createOrderRequest);
        presenter.activity.showLoadingDialog();
    }

    final void startLivenessVerify() {

        Intent intent = new Intent(this, LivenessVerifyActivity.class);
        intent.putExtra("check_env", true);
        intent.putExtra("channel", channel);
        // String.valueOf turns the boolean into "true" or "false", since the liveness page reads
        // this extra as text.
        intent.putExtra("new_face_way", String.valueOf(newFaceWay));
        intent.putExtra("orc_name", AccountManager.getUser().mNick);

        try {
            // Request code 998 is matched in onActivityResult; if the activity cannot be found,
            // the error is only logged and the page stays as it is.
            startActivityForResult(intent, 998);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        QuickBorrowConfirmPermissionChecker.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful liveness result with code 998 places the order; a cancelled or failed
        // result leaves the user on this page to try again.
        if (resultCode == RESULT_OK && requestCode == 998) {
            //活体验证成功，创建借款订单
            createLoanOrder();
        }
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onLoanInterestLoaded(LoanInterestData interest) {

    }

    @Override
    public final void onLoanTermsLoaded(GetLoanTermListData getLoanTermListData) {

    }

    @Override
    public final void onLoanApplyChecked(LoanApplyCheckModel loanApplyCheckModel) {

    }

    @Override
    public final void onLoanOrderCreated(LoanCreateOrderResultData model) {
        // mTarget takes priority over mTargetEncode, which is URL-decoded first (for example
        // "a%2Fb" becomes "a/b"). Either branch opens the target and closes this page without
        // using orderId.
        if (!TextUtils.isEmpty(model.orderResultData.mTarget)) {
            UrlRouter.open(this, model.orderResultData.mTarget, null, true);
            finish();
            return;
        }
        if (!TextUtils.isEmpty(model.orderResultData.mTargetEncode)) {
            String url = model.orderResultData.mTargetEncode;
            UrlRouter.open(this, URLDecoder.decode(url), null, true);
            finish();
            return;
        }
        orderId = model.orderResultData.mOrderId;
        // When SMS auth is required, the code is sent and the presenter later shows the code
        // dialog; otherwise the loan result page opens at once.
        if (model.orderResultData.needSMSAuth) {
            smsCodePresenter.sendSmsCode(orderId, OcrUserInfoManager.getOcrUserInfo().tel);
            showLoadingDialog(R.string.account_member_message_auth_code_sending, false);
        } else {
            openLoanResult();
        }
    }

    @Override
    public final void onBankCardSelected(BankCard bankCard) {

    }

    @Override
    public final void onCouponSelected(long coupon) {

    }

    @Override
    public final void onCheckFailed() {

    }

    @Override
    public final void onLoadFailed() {

    }

    @Override
    public final void onDataEmpty() {

    }

    @Override
    public final void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public final void showPhoneCodeDialog(PhoneCode phoneCode) {

        // A new dialog is built only when none is showing and the server data is not null; the
        // code length and prompt come from that response.
        if (phoneCodeDialog == null || !phoneCodeDialog.isShowing()) {

            if (phoneCode == null) {
                return;
            }

            PhoneCodeDialog.PhoneCodeDialogBuilder builder = new PhoneCodeDialog.PhoneCodeDialogBuilder(this);
            builder.codeLength = phoneCode.mCodeLength;
            builder = builder.setTitle(R.string.phone_verification);
            builder.prompt = phoneCode.mPrompt;
            builder.hint = PhoneCodeUtils.getHint();
            builder = builder.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.beidai_ok, phoneCodeListener);
            builder.dismissListener = dismissListener;
            builder.resendListener = resendListener;
            builder.pageName = "QuickBorrow";
            phoneCodeDialog = builder.create().init();
            phoneCodeDialog.show();
        }
    }

    @Override
    public final void dismissPhoneCodeDialog() {
        // Only refreshes the dialog and does not close it; the dialog is closed in openLoanResult.
        if (phoneCodeDialog != null) {
            phoneCodeDialog.refresh();
        }
    }

    @Override
    public final void openLoanResult() {
        // order_id is null if no order id was stored, which happens when this is reached before
        // any order result.
        Bundle bundle = new Bundle();
        bundle.putString("type", "loan");
        bundle.putInt("fromSource", fromSource);
        bundle.putString("order_id", orderId);
        bundle.putString("channel", channel);
        HBRouter.open(this, "beidai://bbd/borrow/loan_result", bundle);
        // The dialog is closed before finish so it is not left attached to a finishing activity.
        if (phoneCodeDialog != null && phoneCodeDialog.isShowing()) {
            phoneCodeDialog.dismiss();
        }
        finish();
        // Posted after finish so that other subscribers can react to the completed loan.
        EventBus.getDefault().post(new LoanSuccessEvent());
    }

    @Override
    public final void onRequestFinished() {
        dismissLoadingDialog();
    }

    /**
     * Kept so a second protocol list is not opened while one is still showing.
     */
    ProtocolListDialog protocolListDialog;
}
