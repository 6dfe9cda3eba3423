/*
 * Confirms an operation with an SMS code for one of three flows, chosen by the intent's "type"
 * extra: binding a bank card, applying for a loan or confirming a repayment. parseIntent sets
 * verifyType and that flow's fields, and initViews prefills and locks the phone field for loan and
 * repay. Clicks route to the matching BankcardPresenter call. The presenter answers through the
 * BorrowView callbacks, which run the resend countdown, close the loading dialog, and on success
 * either post the bound card on EventBus or open the result page, then finish.
 */
package com.calnerex.beidai.borrow;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.holder.BankCardHolder;
import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.PhoneCode;
import com.calnerex.beidai.borrow.presenter.BankcardPresenter;
import com.calnerex.beidai.borrow.presenter.BorrowView;
import com.calnerex.beidai.login.manager.LoginManager;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.utils.ToastUtils;
import de.greenrobot.event.EventBus;

@PageTrack(name = "手机验证页面")
@Router(value = "bbd/user/verified_phone", bundleName = "Beidai", login = true)
public class PhoneVerificationActivity extends BdPlainActivity implements View.OnClickListener, HBTopbar.TopbarClickListener, BorrowView {
    private EditText phoneInput, codeInput;
    private TextWatcher phoneWatcher, codeWatcher;
    // 1: bind card, 2: loan, 3: repay
    private int verifyType;
    private Button nextButton;
    private TextView getCodeView;
    private BankcardPresenter presenter;

    private String bankName;
    private String cardNo;
    private String cardTypeClass;

    private String channel;
    private HBTopbar topBar;
    private String orderId;
    private String repayId;
    private String repayCardNum;
    private String repayCardMobile;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_phone_verification);
        parseIntent();
        initViews();
        initListeners();
    }

    private void parseIntent() {
        // The presenter is created first because onDestroy and every click path use it. The "type"
        // extra is required: equals is called on it, so a missing value throws
        // NullPointerException.
        presenter = new BankcardPresenter(this);

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // An unrecognised type leaves verifyType at 0, so no flow branch in initViews or onClick
        // matches.
        if (type.equals("loan")) {
            orderId = intent.getStringExtra("order_id");
            verifyType = 2;
        } else if (type.equals("repay")) {
            repayId = intent.getStringExtra("repay_id");
            repayCardNum = intent.getStringExtra("repay_card_num");
            repayCardMobile = intent.getStringExtra("repay_card_mobile");
            verifyType = 3;
        } else if (type.equals("bind_card")) {
            bankName = intent.getStringExtra("bank_name");
            cardNo = intent.getStringExtra("card_no");
            cardTypeClass = intent.getStringExtra("card_type_class");
            channel = intent.getStringExtra("channel");
            verifyType = 1;
        }
    }

    private void initViews() {
        topBar = (HBTopbar) findViewById(R.id.top_bar);
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        codeInput = (EditText) findViewById(R.id.et_verification_code);
        nextButton = (Button) findViewById(R.id.btn_next_step);
        getCodeView = (TextView) findViewById(R.id.beidai_get_verification_code);
        // Bind-card keeps the phone field editable. Loan fills it from the OCR user info and repay
        // from the card's mobile, and both lock it, so the number submitted later is the prefilled
        // one.
        if (verifyType == 1) {
        } else if (verifyType == 2) {
            phoneInput.setText(OcrUserInfoManager.getOcrUserInfo().tel);
            phoneInput.setEnabled(false);
        } else if (verifyType == 3) {
            phoneInput.setText(repayCardMobile);
            phoneInput.setEnabled(false);
        }
    }

    private void initListeners() {
        topBar.setOnClickListener((HBTopbar.TopbarClickListener) this);
        nextButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        // Each watcher re-evaluates the next button from the current contents of both fields, so
        // an edit in either field updates it.
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton(s, codeInput.getText());
            }
        };
        phoneInput.setOnClickListener(this);
        phoneInput.addTextChangedListener(phoneWatcher);
        codeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton(phoneInput.getText(), s);
            }
        };
        codeInput.addTextChangedListener(codeWatcher);
    }

    /**
     * Enabled only for an 11-character phone and a non-empty code: a 10-character phone or an
     * empty code disables it. The length is of the raw text, since nothing is trimmed here.
     */
    private void updateNextButton(CharSequence phone, CharSequence code) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11 || TextUtils.isEmpty(code)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops onCountDownTick and onCountDownFinish from arriving after
        // teardown. Removing the watchers detaches the anonymous classes that reference this
        // activity.
        presenter.cancelCountDown();
        phoneInput.removeTextChangedListener(phoneWatcher);
        codeInput.removeTextChangedListener(codeWatcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.beidai_get_verification_code) {
            // The number is trimmed before validation, and validatePhone also receives the field;
            // its boolean result gates the send.
            String phoneNumberString = phoneInput.getText().toString().trim();
            boolean result = LoginManager.validatePhone(phoneNumberString, phoneInput);
            if (result) {
                codeInput.requestFocus();
                if (verifyType == 1) {
                    // In the bind-card flow the card-add request sends the code. onCodeSent then
                    // starts the countdown, and onSendCodeComplete closes this loading dialog.
                    presenter.requestBankcardAdd(bankName, cardNo, cardTypeClass, channel, phoneNumberString);
                } else if (verifyType == 2) {
                } else if (verifyType == 3) {
                }
                showLoadingDialog(R.string.account_member_message_auth_code_sending, false);
            }
            // The send click is tracked whether or not the number passed validation.
            analyse("发送验证码按钮");
        } else if (v.getId() == R.id.btn_next_step) {
            String phoneNumberString = phoneInput.getText().toString().trim();
            String codeString = codeInput.getText().toString().trim();
            boolean result = LoginManager.validatePhone(phoneNumberString, phoneInput);
            if (result) {
                // An empty code shakes the next button and shows a toast instead of calling the
                // presenter.
                if (TextUtils.isEmpty(codeString)) {
                    v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.beidai_anim_shake));
                    ToastUtils.showToast("验证码不能为空");
                    return;
                }

                // Each flow submits the code through its own presenter call, and the matching
                // Complete callback closes the dialog. Only bind-card and loan log the confirm
                // click.
                if (verifyType == 1) {
                    presenter.confirmBankcard(bankName, cardNo, cardTypeClass, channel, phoneNumberString, codeString);
                    showLoadingDialog();
                    analyse("手机验证码_确认按钮");
                } else if (verifyType == 2) {
                    presenter.applyLoanOrder(orderId, codeString);
                    showLoadingDialog();
                    analyse("手机验证码_确认按钮");
                } else if (verifyType == 3) {
                    presenter.confirmRepay(repayCardNum, repayId, codeString);
                    showLoadingDialog();
                }
            }
        } else if (v.getId() == R.id.et_phone_number) {
            analyse("输入银行预留手机号");
        }
    }

    @Override
    public void onTopbarClick(View v) {
        // Only the left top-bar button is handled; it closes the page.
        switch (v.getId()) {
            case HBTopbar.ID_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCodeSent(PhoneCode phoneCode) {
        // A sent code starts the presenter's countdown, which then drives onCountDownTick and
        // onCountDownFinish.
        presenter.startCountDown();
    }

    @Override
    public void onSendCodeComplete() {
        dismissLoadingDialog();
    }

    @Override
    public void onBankcardConfirmed(BankCard bankcard) {
        // The confirmed card is posted as a BankCardHolder on EventBus before this page closes.
        // SelectReceiptAccountActivity, for one, finishes when it receives that event.
        BankCardHolder holder = new BankCardHolder();
        holder.bankCard = bankcard;
        EventBus.getDefault().post(holder);
        finish();
    }

    @Override
    public void onBankcardConfirmComplete() {
        dismissLoadingDialog();
    }

    @Override
    public void onCountDownFinish() {
        if (getCodeView != null) {
            // Re-enables the send view with a resend label once the countdown has run out.
            getCodeView.setEnabled(true);
            getCodeView.setText("重新获取");
        }
    }

    /**
     * leftCountdownTime is in milliseconds and is truncated to whole seconds, so 59999 shows 59.
     * The button stays disabled until onCountDownFinish enables it again.
     */
    @Override
    public void onCountDownTick(long leftCountdownTime) {
        if (getCodeView != null) {
            getCodeView.setEnabled(false);
            getCodeView.setText((leftCountdownTime / 1000) + "S后重发");
        }
    }

    @Override
    public void onLoanApplySuccess() {
        // Opens the result route with type "loan" and the order id, the extras
        // ResultActivity.parseIntent reads to pick loan polling.
        Bundle bundle = new Bundle();
        bundle.putString("type", "loan");
        bundle.putString("order_id", orderId);
        HBRouter.open(this, "beidai://bbd/borrow/loan_result", bundle);
        finish();
    }

    @Override
    public void onLoanApplyComplete() {
        dismissLoadingDialog();
    }

    @Override
    public void onRepayConfirmed() {
        // Same route with type "repay" and repay_id, which ResultActivity uses to poll the
        // repayment result.
        Bundle bundle = new Bundle();
        bundle.putString("type", "repay");
        bundle.putString("repay_id", repayId);
        HBRouter.open(this, "beidai://bbd/borrow/loan_result", bundle);
        finish();
    }

    @Override
    public void onRepayComplete() {
        dismissLoadingDialog();
    }
}
