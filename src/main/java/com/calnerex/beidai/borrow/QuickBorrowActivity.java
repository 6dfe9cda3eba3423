/*
 * Runs a one-step loan application screen. The user enters an amount, and the screen then fetches
 * eligibility data, loan terms, available coupons and interest in that order. It finally submits
 * an order, which may first need OCR and liveness verification and then an SMS code. Each step
 * starts the next from its callback: loadLoanApplyCheck leads to applyCheckData, a valid amount
 * leads to requestLoanTerms, the term list leads to requestCouponAvailable, and each coupon
 * outcome ends in requestLoanInterest. The chosen card, term label, repay code, coupon id and
 * order id are kept in fields that these callbacks overwrite and the submit path reads. Card and
 * coupon choices also arrive as EventBus events.
 */
package com.calnerex.beidai.borrow;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.LabelProvider;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.base.utils.CollectionUtils;
import com.calnerex.beidai.borrow.holder.BankCardHolder;
import com.calnerex.beidai.borrow.presenter.BankcardPresenter;
import com.calnerex.beidai.borrow.presenter.BorrowView;
import com.calnerex.beidai.borrow.presenter.LoanPresenter;
import com.calnerex.beidai.borrow.presenter.LoanView;
import com.calnerex.beidai.borrow.views.FinanceDescDialog;
import com.calnerex.beidai.utils.AmountUtil;
import com.calnerex.beidai.config.ApiUrls;
import com.calnerex.beidai.util.LinkSpan;
import com.calnerex.beidai.utils.KeyboardUtil;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.GetLoanTermListData;
import com.calnerex.beidai.borrow.model.LoanApplyCheckModel;
import com.calnerex.beidai.borrow.model.LoanBankCardList;
import com.calnerex.beidai.borrow.model.LoanCreateOrderResultData;
import com.calnerex.beidai.borrow.model.LoanInterestData;
import com.calnerex.beidai.borrow.model.LoanRepayType;
import com.calnerex.beidai.borrow.model.LoanTermList;
import com.calnerex.beidai.borrow.model.MyStatus;
import com.calnerex.beidai.borrow.model.PhoneCode;
import com.calnerex.beidai.borrow.request.CouponUserAvailableGetRequest;
import com.calnerex.beidai.borrow.request.MyStatusGetRequest;
import com.calnerex.beidai.coupon.CouponApplyDialogFragment;
import com.calnerex.beidai.coupon.wrapper.CouponWrapper;
import com.calnerex.beidai.coupon.model.Coupon;
import com.calnerex.beidai.coupon.model.CouponResult;
import com.calnerex.beidai.ocr.LivenessVerifyActivity;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.views.ChoiceDialog;
import com.calnerex.beidai.views.PhoneVerifyDialog;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.hybrid.event.LoginEvent;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ErrorLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click and check listener: onClick dispatches on view id, and
 * onCheckedChanged applies the confirm-button rule.
 */
@Router(value = {"bbd/borrow/one_step"},bundleName = "Beidai", login = true)
@PageTrack(value = "一键借钱")
public class QuickBorrowActivity extends BdPlainActivity implements View.OnClickListener
        , CompoundButton.OnCheckedChangeListener , BorrowView, LoanView {

    private TextView howToUseTitle;
    private TextView howToUseContent;
    private RelativeLayout receiptAccountLayout;
    private TextView receiptAccountText;
    private TextView cardNumberText;

    /**
     * 是否已经绑卡
     */
    private boolean hasBankCard;

    // Coupon row. Its click listener is attached only once a coupon lookup returns a non-empty
    // list, and onInterestLoaded decides whether it is visible.
    private RelativeLayout couponLayout;
    private TextView couponCountText;
    private TextView couponText;
    // Coupon data from the last successful lookup. It is kept even when its list is empty and set
    // to null when a lookup fails. onInterestLoaded shows the coupon row only when this data holds
    // coupons.
    private CouponResult.CouponData couponData;
    // Selected coupon id; 0 is treated everywhere as no coupon. It starts from the coupon_id extra
    // and is reset to 0 when that coupon turns out invalid or a lookup fails. Both the interest
    // request and the order request send it.
    private long couponId;

    private RelativeLayout protocolLayout;
    private TextView protocolText;
    private CheckBox protocolCheckBox;
    private Button confirmButton;
    private TextView supportDetailText;

    /** The last interest answer; the separate confirm page shows its contract and agreements. */
    static LoanInterestData.LoanInterest interestData;

    // Handles the eligibility, term, interest and order requests; its answers come back through
    // the view callbacks below.
    private LoanPresenter borrowPresenter;
    // Handles sending and resending the SMS code and applying the order with that code.
    private BankcardPresenter orderPresenter;

    private LoanApplyCheckModel loanApplyCheckModel;

    // Maximum amount as text from the eligibility data. The keyboard-hidden handler clamps the
    // amount to it, and the borrow-all button fills it in.
    private String maxMoney;
    // Card sent with the order. It comes from the first card in the eligibility data or from a
    // BankCardHolder event.
    private String bankCardId;
    private String loanTermSubTitle;
    // Agreement list from the last interest answer, or null when that answer had none; with null
    // the agreement picker does not open.
    private List<LoanInterestData.Protocal> interestProtocols;
    private List<LoanRepayType.LoanRepayTypeItem> repayTypeItems;
    private String repayTypeSubTitle;
    // Rebuilt each time it opens, unless one is already showing, so it always lists the current
    // terms.
    private ChoiceDialog termPicker;
    // Id of the created order. It is reused to send and resend the SMS code, to apply with the
    // code, and to open the result page.
    private String orderId;

    private PhoneVerifyDialog smsCodeDialog;
    // Channel extra, passed on to every request and to every routed page.
    private String channel;
    private ChoiceDialog protocolPicker;
    private ChoiceDialog repayTypePicker;
    private FinanceDescDialog repayTipsDialog;
    private FinanceDescDialog providerDialog;
    private KeyboardUtil keyboardUtil;
    private HBTopbar topBar;

    private ScrollView scrollView;
    private View bottomPanel;

    private TextView titleText;
    private EditText amountEdit;
    private TextView allButton;
    private RelativeLayout borrowTimeLayout;
    private TextView borrowTimeTitle;
    // The term label shown here is parsed as the term count for the coupon, interest and order
    // requests. Its tag holds the server default label, which clearLoanForm restores.
    private TextView borrowTimeValue;
    private TextView repayTypeTitle;
    private TextView repayTypeValue;
    // Its tag holds the description of the first repay type, set in applyRepayType and read when
    // the row is tapped.
    private View repayTipsLayout;

    private View interestLayout;
    private TextView totalInterestLabel;
    private TextView totalInterestValue;
    private TextView interestCouponText;

    private View repayDateLayout;
    private TextView repayDateKey;
    private TextView repayDateValue;
    private View howToUseLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        EventBus.getDefault().register(this);
        // Presenters are created here, before the layout and the first request, because
        // loadLoanApplyCheck at the end of onCreate uses them.
        initIntentData();
        setContentView(R.layout.beidai_quick_borrow_layout);
        bindViews();
        bindListeners();
        initDialogs();
        initKeyboardUtil();
        // Runs here for the initial layout and again after every form reset or interest answer,
        // since rows appear and disappear.
        adjustBottomPanel();
        // Starts the request chain; every later step is started from a callback.
        loadLoanApplyCheck();

        // 预加载OCR用户信息 渠道号
        OcrUserInfoManager.load(channel);
    }
    private void initIntentData() {
        channel = getIntent().getStringExtra("channel");
        // couponId holds the preselected coupon; 0 is read as no coupon.
        couponId = AmountUtil.parseLong(getIntent().getStringExtra("coupon_id"));
        borrowPresenter = new LoanPresenter(this);
        orderPresenter = new BankcardPresenter(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the keyboard listener so its hidden callback no longer reads views or starts
        // requests after the screen is destroyed.
        keyboardUtil.stopListening();
        EventBus.getDefault().unregister(this);
    }

    // Treats the moment the keyboard hides as the point where the amount is committed. The handler
    // clears focus, clamps the amount to maxMoney and, unless autoRecalculate is off, restarts the
    // chain at requestLoanTerms.
    private void initKeyboardUtil() {
        keyboardUtil = new KeyboardUtil(this);
        keyboardUtil.setKeyboardListener(new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void onKeyboardHidden() {
                View focusView = getCurrentFocus();
                if (focusView instanceof EditText) {
                    ((EditText) focusView).clearFocus();
                }
                // 用户在输入框中输入的借款金额超过了最大金额
                if (AmountUtil.parseDouble(amountEdit.getText().toString()) > AmountUtil.parseDouble(maxMoney)) {
                    // 重置成最大的借款金额
                    amountEdit.setText(maxMoney);
                }
                if (autoRecalculate) {
                    requestLoanTerms(); // 重新计算相关部分
                }
            }
        });
        keyboardUtil.startListening();
    }
    // Looks up every view the other methods use. It must run after setContentView and before any
    // listener or callback reads these fields.
    private void bindViews() {
        topBar=(HBTopbar)findViewById(R.id.top_bar);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        bottomPanel = findViewById(R.id.bottom_panel);
        titleText = (TextView) findViewById(R.id.beidai_quick_borrow_title);
        amountEdit = (EditText) findViewById(R.id.quick_borrow_count_edittext);
        allButton = (TextView) findViewById(R.id.tv_quick_borrow_all);

        borrowTimeLayout = (RelativeLayout) findViewById(R.id.beidai_borrow_time);
        // The term title and value are looked up inside the term row.
        borrowTimeTitle = (TextView) borrowTimeLayout.findViewById(R.id.beidai_quick_borrow_time_title);
        borrowTimeValue = (TextView) borrowTimeLayout.findViewById(R.id.beidai_borrow_time_description);
        repayTypeTitle = (TextView) findViewById(R.id.beidai_borrow_how_to_repay);
        repayTypeValue = (TextView) findViewById(R.id.beidai_borrow_how_to_repay_description);

        repayTipsLayout = findViewById(R.id.ll_repay_tips);

        interestLayout = findViewById(R.id.rl_total_interest);
        totalInterestLabel = (TextView) findViewById(R.id.beidai_total_interest);
        totalInterestValue = (TextView) findViewById(R.id.beidai_total_interest_count);

        interestCouponText = (TextView) findViewById(R.id.beidai_total_interest_coupon);


        repayDateLayout = findViewById(R.id.rl_repay_date);
        repayDateKey = (TextView) findViewById(R.id.beidai_repay_date_key);
        repayDateValue = (TextView) findViewById(R.id.beidai_repay_date);
        howToUseLayout = findViewById(R.id.rl_how_to_use);
        howToUseTitle = (TextView) findViewById(R.id.tv_how_to_use_title);
        howToUseContent = (TextView) findViewById(R.id.tv_how_to_use_content);
        receiptAccountLayout = (RelativeLayout) findViewById(R.id.add_receipt_account_rl);
        receiptAccountText = (TextView) findViewById(R.id.beidai_add_receipt_account);
        cardNumberText = (TextView) findViewById(R.id.tv_card_number);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_protocol);
        protocolLayout = (RelativeLayout) findViewById(R.id.rl_protocol);
        protocolText = (TextView) findViewById(R.id.tv_protocol_description);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        supportDetailText = (TextView) findViewById(R.id.tv_support_detail);
        // Sets a default provider label, which setSupportDetail may later replace with text from
        // the eligibility data.
        supportDetailText.setText(ApiUrls.getSupportDetail());
        couponLayout = (RelativeLayout) findViewById(R.id.rl_borrow_coupon);
        couponCountText = (TextView) findViewById(R.id.beidai_borrow_coupon_count);
        couponText = (TextView) findViewById(R.id.beidai_borrow_coupon);
    }

    private void bindListeners() {

        allButton.setOnClickListener(this);
        borrowTimeLayout.setOnClickListener(this);
        receiptAccountLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        protocolCheckBox.setOnCheckedChangeListener(this);
        howToUseLayout.setOnClickListener(this);
        repayTipsLayout.setOnClickListener(this);
        // A touch on the scroll view hides the keyboard, which fires the keyboard-hidden
        // recalculation. Returning false lets the scroll view still handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtil.hideKeyboard(QuickBorrowActivity.this);
                }
                return false;
            }
        });
        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next action is consumed and only hides the keyboard, so the same hidden
                // handler commits the amount.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    KeyboardUtil.hideKeyboard(QuickBorrowActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    // Two description dialogs are built once and refilled when used: one for repay-type tips, one
    // bound to the provider.
    private void initDialogs() {
        repayTipsDialog = new FinanceDescDialog(this);
        providerDialog = new FinanceDescDialog(this);
    }

    // Posted to the handler so the heights and bottoms are read after layout. Any exception, such
    // as layout params of another type, is printed and ignored.
    private void adjustBottomPanel() {
        mNLHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int scrollViewHeight = scrollView.getHeight();
                    int contentBottom = bottomPanel.getBottom();
                    // If the scroll view is taller than the panel's bottom edge, the gap is added
                    // to the panel's top margin, which pushes it to the bottom of the visible
                    // area.
                    if (scrollViewHeight - contentBottom > 0) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomPanel.getLayoutParams();
                        // Example: height 1800, bottom 1500 and a top margin of 20 give a new top
                        // margin of 320.
                        lp.topMargin = scrollViewHeight - contentBottom + lp.topMargin;
                        bottomPanel.setLayoutParams(lp);

                    } else {
                        // Otherwise the margin is recomputed from the confirm button's bottom and
                        // the panel height, not added to the old margin, and a negative result
                        // becomes 0.
                        int margin = scrollViewHeight - confirmButton.getBottom() - bottomPanel.getHeight();
                        margin = margin < 0 ? 0 : margin;

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomPanel.getLayoutParams();
                        lp.topMargin = margin;
                        bottomPanel.setLayoutParams(lp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Does nothing when there are no terms. Choosing a term only changes the shown label, but that
    // label is what the later requests parse. The coupon lookup, and then the interest request,
    // run again.
    private void showTermPicker() {
        if (termPicker == null || !termPicker.isShowing()) {
            if (loanTermItems == null || loanTermItems.isEmpty()) {
                return;
            }
            termPicker = new ChoiceDialog.Builder(this)
                    .setItems(loanTermItems)
                    .setHeader(loanTermSubTitle)
                    .setOnItemSelectedListener(new ChoiceDialog.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int pos, LabelProvider item) {
                            borrowTimeValue.setText(item.getLabel());
                            requestCouponAvailable();
                        }
                    })
                    .create();
            termPicker.show();
        }
    }

    // Lists the agreements from the last interest answer; picking one opens its protocolUrl
    // through UrlRouter.
    private void showProtocolPicker() {
        if (protocolPicker == null || !protocolPicker.isShowing()) {
            if (interestProtocols == null || interestProtocols.isEmpty()) {
                return;
            }
            protocolPicker = new ChoiceDialog.Builder(this)
                    .setItems(interestProtocols)
                    .setOnItemSelectedListener(new ChoiceDialog.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int pos, LabelProvider item) {
                            UrlRouter.open(QuickBorrowActivity.this,
                                    ((LoanInterestData.Protocal) item).protocolUrl, true);
                        }
                    })
                    .create();
            protocolPicker.show();
        }
    }

    // The chosen item updates the shown label and also sets repayTypeCode, which requestCreateLoan
    // sends with the order.
    private void showRepayTypePicker() {
        if (repayTypePicker == null || !repayTypePicker.isShowing()) {
            if (repayTypeItems == null || repayTypeItems.isEmpty()) {
                return;
            }
            repayTypePicker = new ChoiceDialog.Builder(this)
                    .setItems(repayTypeItems)
                    .setHeader(repayTypeSubTitle)
                    .setOnItemSelectedListener(new ChoiceDialog.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int pos, LabelProvider item) {
                            howToUseContent.setText(item.getLabel());
                            repayTypeCode = ((LoanRepayType.LoanRepayTypeItem) item).mValue;
                        }
                    })
                    .create();
            repayTypePicker.show();
        }
    }

    // Returns the form to its state before any calculation. The term label goes back to the
    // default in its tag or to the string resource, the term list is emptied, the result rows are
    // hidden, the amount is cleared and submit is disabled. It runs on an invalid amount and in
    // showLoadError.
    private void clearLoanForm() {
        borrowTimeValue.setText(borrowTimeValue.getTag() == null ? getString(R.string.beidai_borrow_time_default) : (String) borrowTimeValue.getTag());
        loanTermItems.clear();
        totalInterestValue.setText("0.00");

        howToUseLayout.setVisibility(View.GONE);
        interestLayout.setVisibility(View.GONE);
        repayDateLayout.setVisibility(View.GONE);
        receiptAccountLayout.setVisibility(View.GONE);
        protocolLayout.setVisibility(View.GONE);
        amountEdit.setText("");
        repayDateLayout.setVisibility(View.GONE);
        couponLayout.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
        adjustBottomPanel();
    }

    // Spreads the eligibility data over the form, then chooses how to continue. A positive money
    // extra is clamped to the maximum and starts the term request; otherwise the amount field gets
    // focus and the soft keyboard is requested.
    private void applyCheckData(LoanApplyCheckModel.LoanApplyCheckData data) {
        if (data != null) {
            maxMoney = data.mMaxMoney;
            applyMoneyModel(data.mLoanMoneyModel);
            applyTermList(data.mLoanTermList);
            applyRepayType(data.mLoanRepayType);
            applyRepayInfo(data.mLoanRepayDay);
            applyBankCards(data.mLoanBankCard);
            setSupportDetail(data.mSupportLabel);
            applyRepayTypeChoices(data.mConsumpScenes);
            applyProvider(data.provider);

            // Example: money "5000" with maxMoney "3000" puts 3000 in the field with the caret at
            // its end.
            int intentMoney = DensityUtils.parseInt(getIntent().getStringExtra("money"));
            int maxMoney = DensityUtils.parseInt(this.maxMoney);
            if (intentMoney > 0) {
                int suggest = intentMoney <= maxMoney ? intentMoney : maxMoney;
                amountEdit.setText("" + suggest);
                amountEdit.setSelection(("" + suggest).length());
                requestLoanTerms();
            } else {
                amountEdit.requestFocus();
                // The soft input is requested 100 ms after the focus change, and the service
                // lookup is null-checked before use.
                mNLHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(amountEdit, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }, 100);
            }
        }
    }

    // Stores the coupon data, shows the coupon count and the unused label, then checks the
    // coupon_id preselection. A matching valid coupon shows its name, a matching invalid one
    // resets couponId to 0, and no match leaves couponId as it was.
    private void applyCoupons(CouponResult couponResult) {
        this.couponData = couponResult.mCouponData;
        if (couponResult.mCouponData != null && !CollectionUtils.isEmpty(couponResult.getList())) {
            // Example: three coupons show as "3张".
            couponCountText.setText(couponResult.getList().size() + "张");
            couponText.setText("未使用");
            if (couponId != 0) {
                for (Coupon coupon : couponResult.getList()) {
                    if (coupon.couponId == couponId) {
                        if (coupon.valid) {
                            // 显示优惠券名称
                            couponText.setText(coupon.name);
                        } else {
                            couponId = 0;
                        }
                        break;
                    }
                }
            }
            couponLayout.setOnClickListener(this);
        }
    }

    // The server title and hint replace the layout defaults only when non-empty. The hint is set
    // to 24 dp through an absolute size span covering the whole text.
    private void applyMoneyModel(LoanApplyCheckModel.LoanMoneyModel moneyModel) {
        if (moneyModel != null) {
            if (!TextUtils.isEmpty(moneyModel.mTitle)) {
                titleText.setText(moneyModel.mTitle);
            }
            if (!TextUtils.isEmpty(moneyModel.mPlaceHolder)) {
                SpannableString ss = new SpannableString(moneyModel.mPlaceHolder);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(24, true);
                ss.setSpan(ass,0,moneyModel.mPlaceHolder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                amountEdit.setHint(ss);
            }
        }
    }

    private void applyTermList(LoanTermList loanTermList) {
        if (loanTermList != null) {
            if (!TextUtils.isEmpty(loanTermList.mTitle)) {
                borrowTimeTitle.setText(loanTermList.mTitle);
            }
            // The default label is also saved in the view's tag so clearLoanForm can restore it.
            if (!TextUtils.isEmpty(loanTermList.mDefaultValue)) {
                borrowTimeValue.setText(loanTermList.mDefaultValue);
                borrowTimeValue.setTag(loanTermList.mDefaultValue);
            }
            loanTermSubTitle = loanTermList.mSubTitle;
        }
    }

    // With a non-empty list, shows the first item's label, or the label of the item whose value
    // equals the terms extra. It keeps the list for the picker and moves on to the coupon lookup.
    // A null or empty list changes nothing, and the chain stops here.
    private void applyTermItems(List<GetLoanTermListData.LoanTermItem> loanTermItems) {
        if (loanTermItems != null && loanTermItems.size() != 0) {
            borrowTimeValue.setText(loanTermItems.get(0).mLabel);

            // 把intent的terms
            int terms = DensityUtils.parseInt(getIntent().getStringExtra("terms"));
            if (terms != 0) {
                for (GetLoanTermListData.LoanTermItem loanTermItem : loanTermItems) {
                    if (TextUtils.equals(loanTermItem.mValue, terms + "")) {
                        borrowTimeValue.setText(loanTermItem.mLabel);
                        break;
                    }
                }
            }

            borrowTimeValue.setVisibility(View.VISIBLE);
            this.loanTermItems = loanTermItems;
            requestCouponAvailable();
        }
    }

    // Only the first repay type is shown. Its description goes into the tips row's tag, and
    // onClick uses it to fill the tips dialog.
    private void applyRepayType(LoanRepayType loanRepayType) {
        if (loanRepayType != null) {
            if (!TextUtils.isEmpty(loanRepayType.mTitle)) {
                repayTypeTitle.setText(loanRepayType.mTitle);
            }
            if (loanRepayType.mRepayTypeList != null && loanRepayType.mRepayTypeList.size() > 0) {
                repayTypeValue.setText(loanRepayType.mRepayTypeList.get(0).mLabel);
                repayTipsLayout.setTag(loanRepayType.mRepayTypeList.get(0).mDesc);
            }
        }
    }

    // Fills the repay date row. onInterestLoaded makes that row visible only when its value text
    // is non-empty.
    private void applyRepayInfo(LoanApplyCheckModel.LoanRepayInfo repayInfo) {
        if (repayInfo != null) {
            if (!TextUtils.isEmpty(repayInfo.mTitle)) {
                repayDateKey.setText(repayInfo.mTitle);
            }
            if (!TextUtils.isEmpty(repayInfo.mLabel)) {
                repayDateValue.setText(repayInfo.mLabel);
            }
        }
    }

    // The first card in the list becomes the receiving account and sets hasBankCard, which the
    // confirm handler needs. The button follows the screen's usual rule: enabled only when the
    // agreement box is checked and the amount is non-empty.
    private void applyBankCards(LoanBankCardList loanBankCard) {
        if (loanBankCard != null) {
            if (!TextUtils.isEmpty(loanBankCard.mTitle)) {
                receiptAccountText.setText(loanBankCard.mTitle);
            }
            if (loanBankCard.mLoanBankCardList != null
                    && loanBankCard.mLoanBankCardList.size() > 0) {
                BankCard bankcard = loanBankCard.mLoanBankCardList.get(0);
                receiptAccountText.setText(bankcard.bankName);
                cardNumberText.setText(bankcard.cardNumDesc);
                bankCardId = bankcard.cardId;
                hasBankCard = true; // 已绑卡
            }
            if (protocolCheckBox.isChecked() && !TextUtils.isEmpty(amountEdit.getText().toString())) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    }


    // Replaces the provider label only with non-empty text.
    private void setSupportDetail(String label) {
        if (!TextUtils.isEmpty(label)) {
            supportDetailText.setText(label);
        }
    }

    // Fills the repay method row and sets repayTypeCode to the first item's value. Without data
    // the row is hidden. An empty list leaves the earlier repayTypeItems and code in place;
    // onInterestLoaded shows the row only when repayTypeItems is non-empty.
    private void applyRepayTypeChoices(LoanRepayType repayType) {
        if (repayType == null) {
            howToUseLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(repayType.mTitle)) {
                howToUseTitle.setText(repayType.mTitle);
            }
            if (repayType.mRepayTypeList != null && repayType.mRepayTypeList.size() > 0) {
                howToUseContent.setText(repayType.mRepayTypeList.get(0).mLabel);
                repayTypeItems = repayType.mRepayTypeList;
                repayTypeCode = repayType.mRepayTypeList.get(0).mValue;
            }
            repayTypeSubTitle = repayType.mSubTitle;
        }
    }

    // With provider data, the support text is shown and opens the provider dialog; without it, the
    // text is hidden and its click handler removed.
    private void applyProvider(LoanApplyCheckModel.Provider provider) {
        if (provider != null) {
            providerDialog.bindProvider(provider);
            supportDetailText.setVisibility(View.VISIBLE);
            supportDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    providerDialog.show();
                }
            });
        } else {
            supportDetailText.setVisibility(View.GONE);
            supportDetailText.setOnClickListener(null);
        }

    }

    // When false, hiding the keyboard does not request terms again. It is switched off while the
    // SMS code dialog is up and back on only when that dialog is cancelled.
    private boolean autoRecalculate = true;
    // Term choices for the current amount. It starts empty and is replaced by the list from each
    // term answer; clearLoanForm then empties whichever list it holds.
    private List<GetLoanTermListData.LoanTermItem> loanTermItems = new ArrayList<>();
    // Repay type code sent with the order. It stays "1" until the eligibility data or the repay
    // type picker sets it.
    private String repayTypeCode ="1";

    private void loadLoanApplyCheck() {
        // The answer arrives in onApplyCheckLoaded.
        borrowPresenter.loadApplyData(channel);
    }

    // Sends only a non-empty amount whose integer parse is nonzero. Anything else, such as blank
    // or "0", shows a toast and resets the form. The answer arrives in onTermListLoaded.
    private void requestLoanTerms() {
        String txt = amountEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(txt) && DensityUtils.parseInt(txt) != 0) {
            borrowPresenter.loadTermList(AmountUtil.parseLong(amountEdit.getText().toString()), channel);
        } else {
            ToastUtils.show("请输入有效借款金额");
            clearLoanForm();
        }
    }

    // The term count is parsed from the shown term label, not from the term item's value. The
    // answer arrives in onInterestLoaded.
    private void requestLoanInterest() {
        long amount = AmountUtil.parseLong(amountEdit.getText().toString());
        int terms = AmountUtil.parseInt(borrowTimeValue.getText().toString());
        borrowPresenter.calcInterest(amount, terms, couponId, channel);
    }

    // Uses the same amount and label-based term count as the interest request. The loading dialog
    // shown here is dismissed in onComplete.
    private void requestCouponAvailable() {
        long amount = AmountUtil.parseLong(amountEdit.getText().toString());
        int terms = AmountUtil.parseInt(borrowTimeValue.getText().toString());
        showLoadingDialog();
        CouponUserAvailableGetRequest request = new CouponUserAvailableGetRequest(amount, terms,channel);
        request.setRequestListener(new RequestListener<CouponResult>() {
            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(CouponResult couponResult) {
                // Interest is requested whether or not the coupon lookup succeeds. A failed lookup
                // or a network error first drops the earlier coupon list and selected coupon.
                if (couponResult.success) {
                    applyCoupons(couponResult);
                    requestLoanInterest();
                } else {
                    couponData = null;
                    couponId = 0;
                    requestLoanInterest();
                }
            }

            @Override
            public void onError(Exception e) {
                ErrorLogger.log(e);
                couponData = null;
                couponId = 0;
                requestLoanInterest();
            }
        });
        addRequestToQueue(request);
    }

    // Sends what the form has gathered: the amount, the term parsed from the label, bankCardId,
    // the agreement box state, repayTypeCode, couponId and channel. The answer arrives in
    // onOrderCreated.
    private void requestCreateLoan() {
        long amount = AmountUtil.parseLong(amountEdit.getText().toString());
        int terms = AmountUtil.parseInt(borrowTimeValue.getText().toString());
        borrowPresenter.createLoanOrder(amount, terms, bankCardId,
                protocolCheckBox.isChecked(), repayTypeCode, couponId, channel);
    }

    // Asks whether liveness verification is still needed. If not, the order is created at once. If
    // so, the camera permission path starts, and the order is created only after verification
    // returns OK. Errors are only logged, and the user stays on the form.
    private void checkLivenessStatus() {
        MyStatusGetRequest request = new MyStatusGetRequest(channel);
        request.setRequestListener(new RequestListener<MyStatus>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(MyStatus data) {
                if (!data.need_live_auth) {
                    requestCreateLoan();
                } else {
                    openOcrAuth();
                }
            }

            @Override
            public void onError(Exception e) {
                ErrorLogger.log(e);
            }
        });
        addRequestToQueue(request);
    }

    private void openOcrAuth() {
        CameraPermissionHelper.requestCameraPermission(this);
    }

    // The next methods have package access, so CameraPermissionHelper, which shares this package,
    // can reach them.
    void openLivenessVerify(){
        Intent intent = new Intent(this, LivenessVerifyActivity.class);
        intent.putExtra("check_env", true);
        intent.putExtra("channel", channel);
        intent.putExtra("orc_name", AccountManager.getUser().mNick);
        try {
            // onActivityResult matches REQUEST_CODE_OCR. If no activity handles the intent, the
            // exception is swallowed and nothing further happens.
            startActivityForResult(intent, REQUEST_CODE_OCR);
        } catch (ActivityNotFoundException ignore) {
        }
    }

    // The denial tip and the rationale below show the same camera permission toast.
    void showCameraPermissionTip() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    void showCameraPermissionRationale() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards all permission results to the helper, which receives the request code and grant
        // results.
        CameraPermissionHelper.onCameraPermissionResult(this, requestCode, grantResults);
    }
   private static final int REQUEST_CODE_OCR = 998;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the liveness request goes on to create the order; any other result
        // leaves the form as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_OCR) {
                requestCreateLoan();
            }
        }
    }

    // 将协议文本中的关键字标色并设置点击事件
    private void highlightLink(SpannableString ss,
                         String str, View.OnClickListener clickListener) {

        // Only the first occurrence of the keyword gets the color and the click span. If the
        // keyword is missing, indexOf returns -1 and setSpan throws; the catch prints the error
        // and the text stays plain.
        if (!TextUtils.isEmpty(str)) {
            String desc = ss.toString();
            int startIndex = 0, endIndex = 0;

            try {
                startIndex = desc.indexOf(str);
                endIndex = startIndex + str.length();

                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.parseColor("#4FACFC"));
                ss.setSpan(whiteSpan, startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkSpan carries the click. It responds to taps because protocolText uses
                // LinkMovementMethod.
                ss.setSpan(new LinkSpan(QuickBorrowActivity.this, clickListener), startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onApplyCheckLoaded(LoanApplyCheckModel checkModel) {
        applyCheckData(checkModel.data);
        // Stored after it is applied. onInterestLoaded and the receipt-account click read it, and
        // both handle a null model.
        loanApplyCheckModel = checkModel;
    }

    @Override
    public void onTermListLoaded(GetLoanTermListData data) {
        // Hands the term list to applyTermItems, which continues with the coupon lookup.
        applyTermItems(data.mLoanTermItemList);
    }

    @Override
    public void showLoadError() {
        // A load error reported by the presenter resets the form, which also disables submit.
        clearLoanForm();
    }

    // Last step of the chain. It stores the answer for the confirm page, fills the interest row,
    // chooses which rows to show, rebuilds the agreement text with clickable keywords, applies the
    // submit rule again and re-measures the bottom panel.
    @Override
    public void onInterestLoaded(LoanInterestData response) {
        interestData = response.mLoanInterest;
        // The interest object's own title and label come first. With only a total, the title comes
        // from the eligibility data. With neither, the previous texts stay.
        if (response.mLoanInterest.mInterest != null) {
            totalInterestLabel.setText(response.mLoanInterest.mInterest.mTitle);
            totalInterestValue.setText(response.mLoanInterest.mInterest.mLabel);
        } else if (response.mLoanInterest.mTotalInterest != null){
            if (loanApplyCheckModel != null && loanApplyCheckModel.data != null) {
                totalInterestLabel.setText(loanApplyCheckModel.data.mLoanInterest.mTitle);
            }
            totalInterestValue.setText(response.mLoanInterest.mTotalInterest);
        }
        interestLayout.setVisibility(View.VISIBLE);
        applyTotalDiscount(response.mLoanInterest.discount_amount);
        // The coupon row is shown only if the last successful lookup returned coupons.
        if (couponData != null && !CollectionUtils.isEmpty(couponData.couponList)) {
            couponLayout.setVisibility(View.VISIBLE);
        } else {
            couponLayout.setVisibility(View.GONE);
        }

        // 如果给出的还款日期非空，则显示
        if (!TextUtils.isEmpty(repayDateValue.getText())) {
            repayDateLayout.setVisibility(View.VISIBLE);
        }

        // 如果给的借款必要字段是非空，则显示，否则隐藏
        howToUseLayout.setVisibility(repayTypeItems != null && !repayTypeItems.isEmpty()
                ? View.VISIBLE : View.GONE);
        receiptAccountLayout.setVisibility(View.VISIBLE);

        // 保存协议列表，为空时置空
        if (response.mLoanInterest.protocals != null && !response.mLoanInterest.protocals.isEmpty()) {
            interestProtocols = response.mLoanInterest.protocals;
        } else {
            interestProtocols = null;
        }

        // 用户协议相关
        if (response.mLoanInterest.contract == null
                || TextUtils.isEmpty(response.mLoanInterest.contract.full_text)) {
            protocolLayout.setVisibility(View.GONE);
        } else {
            protocolLayout.setVisibility(View.VISIBLE);
            final LoanInterestData.Contract contract = response.mLoanInterest.contract;
            SpannableString ss = new SpannableString(contract.full_text);
            // Each non-empty highlight becomes a colored clickable span. Type "dialog" opens the
            // agreement picker; any other type opens its link.
            if (contract.link_texts != null) {
                for (final LoanInterestData.ContractHighlight highlight : contract.link_texts) {
                    if (!TextUtils.isEmpty(highlight.text)) {
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.equals("dialog", highlight.type)) {
                                    // 弹框显示所有协议
                                    showProtocolPicker();
                                } else {
                                    UrlRouter.open(mContext, highlight.link, true);
                                }

                            }
                        };
                        highlightLink(ss, highlight.text, clickListener);
                    }
                }
            }
            protocolText.setText(ss);
            // The spans' click listeners receive taps only with this movement method set.
            protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (protocolCheckBox.isChecked() && !TextUtils.isEmpty(amountEdit.getText().toString())) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
        // 重新测量底部平铺区的高度
        adjustBottomPanel();
    }

    // With a discount, its text is shown and the interest value's right alignment is cleared (a
    // rule value of 0 removes it) so the two texts sit side by side. Without one, the value is
    // aligned right again. The layout params object is changed in place.
    private void applyTotalDiscount(String totalDiscount) {
        if (!TextUtils.isEmpty(totalDiscount)) {
            interestCouponText.setText(totalDiscount);
            interestCouponText.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) totalInterestValue.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            interestCouponText.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) totalInterestValue.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
    }

    @Override
    public void onOrderCreated(LoanCreateOrderResultData resultData) {
        // The order id is kept for the SMS steps and the result page. When SMS auth is needed, a
        // code is sent to the phone number from the OCR user info; otherwise the application
        // counts as done at once.
        orderId = resultData.orderResultData.mOrderId;
        if (resultData.orderResultData.needSMSAuth) {
            // 走手机验证码流程
            orderPresenter.sendLoanCode(orderId, OcrUserInfoManager.getOcrUserInfo().tel);
            showLoadingDialog(R.string.account_member_message_auth_code_sending, false);
        } else {
            onLoanApplySuccess();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for every clickable row, dispatched on view id.
        if (v.getId() == R.id.beidai_borrow_time) {
            KeyboardUtil.hideKeyboard(this);
            showTermPicker();
            analyse("借多久");
        } else if (v.getId() == R.id.btn_confirm) {
            // A card is required first. OCR-verified users then go on to the liveness check, and
            // unverified users are sent to ocr_url when it is non-empty; otherwise only the
            // analytics event is recorded.
            if (!hasBankCard) {
                ToastUtils.show(R.string.beidai_borrow_money_bind_card);
            } else {
                // 未认证引导认证
                if(OcrUserInfoManager.getOcrUserInfo().hasOcrVerified()) {
                    checkLivenessStatus();
                }else if(!TextUtils.isEmpty(OcrUserInfoManager.getOcrUserInfo().ocr_url)){
                    UrlRouter.open(this,OcrUserInfoManager.getOcrUserInfo().ocr_url);
                }
                analyse("一键借钱_确认按钮");
            }
        } else if (v.getId() == R.id.add_receipt_account_rl) {
            // With no cards in the eligibility data the user is routed to add one, otherwise to
            // pick one. A chosen card is applied when a BankCardHolder event arrives.
            if (loanApplyCheckModel == null || loanApplyCheckModel.data == null
                    || loanApplyCheckModel.data.mLoanBankCard == null
                    || loanApplyCheckModel.data.mLoanBankCard.mLoanBankCardList == null
                    || loanApplyCheckModel.data.mLoanBankCard.mLoanBankCardList.size() <= 0) {
                Bundle bundle = new Bundle();
                bundle.putString("channel", channel);
                HBRouter.open(this, "beidai://bbd/borrow/add_bank", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title", "选择收款账户");
                bundle.putString("channel", channel);
                HBRouter.open(this, "beidai://bbd/borrow/pick_card", bundle);
                analyse("收款账户");
            }
        }  else if (v.getId() == R.id.rl_how_to_use) {
            // 弹框选择还款方式
            KeyboardUtil.hideKeyboard(this);
            showRepayTypePicker();
        } else if (v.getId() == R.id.ll_repay_tips) {
            // The tag was set in applyRepayType; an empty description opens nothing.
            String repayTips = (String) v.getTag();
            if (!TextUtils.isEmpty(repayTips)) {
                repayTipsDialog.bindText("还款方式", repayTips);
                repayTipsDialog.show();
            }
        } else if (v.getId() == R.id.tv_quick_borrow_all) {
            // Fills in the maximum. If the keyboard is up, hiding it lets the keyboard-hidden
            // handler request terms, so only one request is made; otherwise terms are requested
            // here.
            if (!TextUtils.isEmpty(maxMoney)) {
                amountEdit.setText(maxMoney);
                amountEdit.setSelection(maxMoney.length());
                if (keyboardUtil.isKeyboardShown()) {
                    // 键盘已经弹出的情况下，取消键盘，走KeyboardListener的逻辑
                    KeyboardUtil.hideKeyboard(this);
                } else {
                    requestLoanTerms();
                }
            }
            analyse("借全部");
        } else if (v.getId() == R.id.rl_borrow_coupon) {
            analyse("一键借钱_点击优惠券");
            // Opens the coupon sheet with the current list and selection. A selection is applied
            // when a CouponWrapper event arrives.
            if (!isFinishing()) {
                CouponApplyDialogFragment.newInstance(couponData.couponList,couponId).show(getSupportFragmentManager(),"CouponApplyDialogFragment");
            }
        }
    }

    // Same rule as elsewhere: the box must be checked and the amount non-empty.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !TextUtils.isEmpty(amountEdit.getText().toString())) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    // Applies a card delivered over the bus. The button is only ever enabled here, when the
    // agreement box is checked; the amount is not checked and nothing is disabled.
    public void onEventMainThread(BankCardHolder bankcardHolder) {
        BankCard bankcard = bankcardHolder.bankCard;
        if (bankcard != null) {
            bankCardId = bankcard.cardId;
            receiptAccountText.setText(bankcard.bankName);
            cardNumberText.setText(bankcard.cardNumDesc);
            hasBankCard = true;

            if (protocolCheckBox.isChecked()) {
                confirmButton.setEnabled(true);
            }
        }
    }

    // A null coupon means none is chosen. Only interest is requested again; the term and coupon
    // lists are kept.
    public void onEventMainThread(CouponWrapper couponWrapper) {
        if (couponWrapper.coupon == null) {
            this.couponId = 0;
            this.couponText.setText("未使用");
        } else {
            this.couponId = couponWrapper.coupon.couponId;
            this.couponText.setText(couponWrapper.coupon.name);
        }
        requestLoanInterest();
    }

    // On a login event, submission starts again if the form is already complete: agreement
    // checked, card present and an amount entered.
    public void onEventMainThread(LoginEvent loginEvent) {
        if (protocolCheckBox.isChecked()
                && hasBankCard
                && !TextUtils.isEmpty(amountEdit.getText().toString())) {
            checkLivenessStatus();
        }
    }

    // Applies the order with the entered code and shows a loading dialog. onLoanApplyComplete
    // dismisses that dialog.
    private PhoneVerifyDialog.VerifyCallback smsConfirmListener = new PhoneVerifyDialog.VerifyCallback() {
        @Override
        public void onClick(String verifycode, DialogInterface dialog, int which) {
            analyse("手机验证码_确认按钮");
            orderPresenter.applyLoanOrder(orderId, verifycode);
            showLoadingDialog();
        }
    };

    // Builds a code dialog only when none is showing and phoneCode is non-null, using its code
    // length and prompt. While it is up, autoRecalculate is off, so closing the keyboard after
    // typing the code does not request terms. The keyboard listener is started again.
    @Override
    public void onCodeSent(PhoneCode phoneCode) {
        if (smsCodeDialog == null || !smsCodeDialog.isShowing()) {
            if (phoneCode != null) {
                PhoneVerifyDialog.PhoneVerifyBuilder verifyBuilder = new PhoneVerifyDialog.PhoneVerifyBuilder(this);
                smsCodeDialog = verifyBuilder.setCodeLength(phoneCode.mCodeLength)
                        .setTitle(com.calnerex.beidai.R.string.phone_verification)
                        .setMessage(phoneCode.mPrompt)
                        .setTip(ApiUrls.getSmsCodeTip())
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(com.calnerex.beidai.R.string.beidai_ok, smsConfirmListener)
                        .setOnCancelListener(smsCancelListener)
                        .setOnReportListener(smsResendListener)
                        .startTimer()
                        .create();
                smsCodeDialog.show();
                autoRecalculate = false;
                keyboardUtil.startListening();
            }
        }
    }

    private View.OnClickListener smsCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Apart from the field's initial value, this is the only place that turns
            // recalculation back on.
            autoRecalculate = true;
        }
    };

    private View.OnClickListener smsResendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resending uses the same order id and phone number as the first send.
            orderPresenter.sendLoanCode(orderId, OcrUserInfoManager.getOcrUserInfo().tel);
            showLoadingDialog(R.string.account_member_message_auth_code_sending, false);
        }
    };

    @Override
    public void onSendCodeComplete() {
        // Closes the loading dialog opened for each code send.
        dismissLoadingDialog();
    }

    @Override
    public void onBankcardConfirmed(BankCard bankCard) {
        // to do nothing
    }

    // These interface callbacks are left empty; nothing on this screen reacts to them.
    @Override
    public void onCountDownFinish() {

    }

    @Override
    public void onBankcardConfirmComplete() {

    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {

    }

    @Override
    public void onLoanApplySuccess() {
        // Opens the result page with the order id, closes the code dialog if it is open and
        // finishes this screen, so going back does not return to the submitted form.
        Bundle b = new Bundle();
        b.putString("type", "loan");
        b.putString("order_id", orderId);
        HBRouter.open(this, "beidai://bbd/borrow/loan_result", b);
        if (smsCodeDialog != null && smsCodeDialog.isShowing()) {
            smsCodeDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onLoanApplyComplete() {
        // Ends the loading dialog shown when the code was submitted.
        dismissLoadingDialog();
    }

    @Override
    public void onRepayComplete() {
        // to do nothing
    }

    @Override
    public void onRepayConfirmed() {

    }
}
