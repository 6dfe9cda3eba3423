/*
 * Screen for adding a bank card as the receiving account. It shows the holder name from the OCR
 * user info, loads the supported banks for the intent's channel and lets the user pick one and
 * type a card number. The card number is then checked with the server. The number field is
 * re-spaced in groups of four after each edit. The next button is enabled only once a bank is
 * chosen and the field has text. A successful check opens the phone verification page with the
 * bank name, card type, unspaced number and channel. Any BankCardHolder event on EventBus closes
 * the screen.
 */
package com.calnerex.beidai.borrow;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.holder.BankCardHolder;
import com.calnerex.beidai.borrow.model.BankCardCheckModel;
import com.calnerex.beidai.borrow.model.BankCardList;
import com.calnerex.beidai.borrow.request.GetBankcardCheckRequest;
import com.calnerex.beidai.borrow.request.GetBankcardSupportListRequest;
import com.calnerex.beidai.borrow.views.FinanceDescDialog;
import com.calnerex.beidai.borrow.views.StringPickerDialog;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 添加收款账户( 银行卡 )
 */
@Router(value = "bbd/borrow/add_bank", bundleName = "Beidai", login = true)
@PageTrack("添加收款账户")
public class AddReceiptAccountActivity extends BdPlainActivity implements View.OnClickListener {
    private HBTopbar topbar;
    private TextView cardHolderName;
    private TextView bankNameView;
    private View bankContainer;
    private ImageView questionIcon;
    private EditText cardNumberEdit;
    private Button nextButton;
    /*选中的银行*/
    private BankCardList.BankData selectedBank;

    private GetBankcardSupportListRequest supportListRequest;
    private GetBankcardCheckRequest checkRequest;

    private String title = "";
    /**
     * Filled only from a successful, non-empty support-list response. While it is empty, a tap on
     * the bank row requests the list again instead of opening the picker.
     */
    private List<BankCardList.BankData> bankList = new ArrayList<>();
    private RequestListener<BankCardList> supportListListener = new RequestListener<BankCardList>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(BankCardList data) {
            // A successful response with no banks is treated like a failure: the old list stays
            // and the server message is shown.
            if (data.success && data.data != null && !data.data.isEmpty()) {
                bankList.clear();
                bankList.addAll(data.data);
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };
    private RequestListener<BankCardCheckModel> checkListener = new RequestListener<BankCardCheckModel>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(BankCardCheckModel data) {
            if (data.success) {
                Bundle bundle = new Bundle();
                bundle.putString("bank_name", selectedBank.bank_name);
                bundle.putString("card_type_class", selectedBank.card_type_class);
                // The group spaces added while typing are stripped, so 6222 0212 3456 is sent on
                // as 622202123456.
                bundle.putString("card_no", cardNumberEdit.getText().toString().trim().replaceAll(" ", ""));
                bundle.putString("channel", getIntent().getStringExtra("channel"));
                bundle.putString("type", "bind_card");
                HBRouter.open(AddReceiptAccountActivity.this, "beidai://bbd/user/verified_phone", bundle);
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    // 分隔符号
    private final String separator = " ";
    /**
     * Each edit first re-spaces the number and then re-checks the next button against the
     * resulting text.
     */
    private TextWatcher cardNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            formatCardNumber(s);
            updateNextButton(s);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_add_receipt_account);
        initViews();
        initListeners();
        requestBankList();
        // Registered so onEventMainThread can close this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cardNumberEdit.removeTextChangedListener(cardNumberWatcher);
    }

    private void initViews() {
        topbar = (HBTopbar) findViewById(R.id.top_bar);
        cardHolderName = (TextView) findViewById(R.id.beidai_card_holder_name);
        questionIcon = (ImageView) findViewById(R.id.beidai_add_account_question_icon);
        bankContainer = findViewById(R.id.rl_bank_container);
        bankNameView = (TextView) findViewById(R.id.beidai_card_bank_name);
        cardNumberEdit = (EditText) findViewById(R.id.beidai_card_number_et);
        nextButton = (Button) findViewById(R.id.btn_next_step);

        String name = OcrUserInfoManager.getOcrUserInfo().name;
        cardHolderName.setText(name);

        title = getIntent().getStringExtra("title");
        topbar.setTitle(title);
    }

    /**
     * True while formatCardNumber writes its own text, so the single watcher call that its setText
     * causes is skipped.
     */
    private boolean isFormatting;

    // 每4位插入一个分隔符；setText会再次触发回调，用标志位跳过
    private void formatCardNumber(Editable s) {
        // This is the nested call caused by setText below: the flag is cleared and the text is
        // left as it is.
        if (isFormatting) {
            isFormatting = false;
            return;
        }

        isFormatting = true;
        // Works on the text with every space removed, so old separators never pile up.
        String str = s.toString().trim().replaceAll(" ", "");
        int len = str.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(str.charAt(i));
            // Adds a space after the 4th, 8th, 12th and 16th character but never at the end. For
            // example, 1234567890 becomes 1234 5678 90 and 12345678 becomes 1234 5678.
            if ((i == 3 || i == 7 || i == 11 || i == 15)
                    && (i != len - 1)) {
                sb.append(separator);
            }
        }
        // The cursor goes to the end of the re-spaced text, wherever the edit was made.
        int selectionIndex = sb.length();
        cardNumberEdit.setText(sb.toString());
        cardNumberEdit.setSelection(selectionIndex);
    }

    private void initListeners() {
        questionIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        bankContainer.setOnClickListener(this);
        cardNumberEdit.addTextChangedListener(cardNumberWatcher);
        cardNumberEdit.setOnClickListener(this);
    }

    private void requestBankList() {
        // An earlier request that has not finished is ended with finish() before a new one
        // replaces it. The loading dialog opens again here and closes in the listener's
        // onComplete.
        if (supportListRequest != null) {
            if (supportListRequest.isFinish()) {
                //do nothing
            } else {
                supportListRequest.finish();
            }
        }
        supportListRequest = new GetBankcardSupportListRequest();
        supportListRequest.setChannel(getIntent().getStringExtra("channel"));
        supportListRequest.setRequestListener(supportListListener);
        addRequestToQueue(supportListRequest);
        showLoadingDialog();
    }

    private void checkBankCard() {
        if (checkRequest != null) {
            if (checkRequest.isFinish()) {
                //do nothing
            } else {
                checkRequest.finish();
            }
        }
        checkRequest = new GetBankcardCheckRequest();
        String cardNo = cardNumberEdit.getText().toString().trim().replaceAll(" ", "");
        checkRequest.setCardNo(cardNo);
        checkRequest.setChannel(getIntent().getStringExtra("channel"));
        checkRequest.setRequestListener(checkListener);
        addRequestToQueue(checkRequest);
        showLoadingDialog();
    }

    private void updateNextButton(CharSequence s) {
        // Called from the watcher and again after a bank pick, so either event re-checks both
        // conditions.
        if (TextUtils.isEmpty(s) || selectedBank == null) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    public void showTip(String content) {
        FinanceDescDialog financeDescDialog = new FinanceDescDialog(this);
        financeDescDialog.bindText("提示", content);
        financeDescDialog.show();
    }

    /**
     * Any BankCardHolder posted on EventBus closes this screen; the event's content is not read.
     */
    public void onEventMainThread(BankCardHolder bank) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.beidai_add_account_question_icon) {
            StringBuilder builder = new StringBuilder();
            builder.append("为保证账户资金安全，只能绑定认证用户本人的银行卡");
            showTip(builder.toString());
        } else if (v.getId() == R.id.btn_next_step) {
            checkBankCard();
            analyse("添加银行卡_下一步");
        } else if (v.getId() == R.id.rl_bank_container) {
            analyse("选择开卡行");
            if (bankList != null && !bankList.isEmpty()) {
                new StringPickerDialog.Builder(this).setCancelText("取消").setConfirmText("完成")
                        .setCallback(new StringPickerDialog.Builder.PickerCallback() {
                            @Override
                            public void onPicked(Dialog dialog, String pickedString, int position, boolean isActiveClick) {
                                // A cancel (isActiveClick false) keeps the choice as it was.
                                if (!isActiveClick) {
                                    return;
                                }
                                bankNameView.setText(pickedString);
                                // The position is range-checked against bankList. Out of range,
                                // the label still changes but selectedBank keeps its old value.
                                if (position >= 0 && position < bankList.size()) {
                                    selectedBank = bankList.get(position);
                                }
                                // Re-checks the next button with the current number now that a
                                // bank may be set.
                                updateNextButton(cardNumberEdit.getText().toString().trim());
                            }
                        }).setItems(bankList).show();
            } else {
                requestBankList();
            }
        } else if (v.getId() == R.id.beidai_card_number_et) {
            analyse("输入银行卡号");
        }
    }
}
