/*
 * Lets the user withdraw part of an income balance, given in cents by the route, to a bound bank
 * card. On start the card list is loaded into the account line, the masked phone fills the code
 * tip, and every edit of the amount or SMS code re-checks the submit button. A successful code
 * send starts a 60-second countdown that locks the send button. A valid submit queues the apply
 * request, which on success opens the detail page for the returned id and closes this screen. An
 * EventBus event reloads the card, and onDetach finishes the requests, the timer and the
 * subscription.
 */
package com.calnerex.beidai.myincome.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.MoneyFormatter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.login.request.GetAuthCodeRequest;
import com.calnerex.beidai.myincome.model.IncomeStub;
import com.calnerex.beidai.myincome.model.WithdrawBankInfo;
import com.calnerex.beidai.myincome.request.WithdrawApplyRequest;
import com.calnerex.beidai.myincome.request.WithdrawBankCardRequest;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.utils.AmountEditHelper;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.net.request.SimpleListener;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.List;

@PageTrack(value = "申请提现")
public class WithdrawApplyFragment extends BaseFragment implements TextWatcher {
    private Bundle arguments;
    /**
     * 可提现的金额，单位为分
     */
    private int amount;
    /**
     * Null until the first successful card load; only the first entry is shown and used as
     * bank_id.
     */
    private List<WithdrawBankInfo.BankInfo> bankInfos;
    /**
     * Set once the first card load succeeds and never reset; it picks the loading dialog over the
     * empty view for later loads, and keeps the shown card instead of the retry screen when a
     * later load fails.
     */
    private boolean bankLoaded;

    private EditText amountInput;
    private EditText codeInput;
    private TextView accountText;
    private TextView sendCodeButton;
    private TextView codeTipText;
    private Button submitButton;
    private TextView modifyCardText;
    private EmptyView emptyView;

    private GetAuthCodeRequest authCodeRequest;
    private WithdrawApplyRequest withdrawRequest;
    private WithdrawBankCardRequest bankCardRequest;
    private AuthCodeTimer authCodeTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        amount = HBRouter.getInt(arguments, "amt", 0);
        authCodeTimer = new AuthCodeTimer(60 * 1000, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.beidai_fragment_withdraw_apply, container, false);
        amountInput = (EditText) mFragmentView.findViewById(R.id.et_amt);
        codeInput = (EditText) mFragmentView.findViewById(R.id.et_code);
        accountText = (TextView) mFragmentView.findViewById(R.id.tv_current_account);
        sendCodeButton = (TextView) mFragmentView.findViewById(R.id.btn_send_auth_code);
        codeTipText = (TextView) mFragmentView.findViewById(R.id.tv_code_tip);
        submitButton = (Button) mFragmentView.findViewById(R.id.btn_apply);
        modifyCardText = (TextView) mFragmentView.findViewById(R.id.tv_modify_card);
        emptyView = (EmptyView) mFragmentView.findViewById(R.id.empty_view);

        amountInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);

        // The decimal filter runs before the 10-character cap, so typed amounts keep at most two
        // digits after the point.
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(), new InputFilter.LengthFilter(10)});
        AmountEditHelper.bind(amountInput, 3000.0);
        emptyView.showLoading();
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestBankCard();
        if (!TextUtils.isEmpty(OcrUserInfoManager.getOcrUserInfo().tel)) {
            String mobile;
            String phoned = OcrUserInfoManager.getOcrUserInfo().tel;
            // The tip takes the stored phone from its last '*': for "12****5678" the index is 5
            // and the tip shows "*5678". A number with no '*' shows its last four characters.
            int index = phoned.lastIndexOf("*");
            if (index < 0) {
                mobile = phoned.substring(phoned.length() - 4);
            } else {
                mobile = phoned.substring(index);
            }
            codeTipText.setText(String.format(
                    getString(R.string.beidai_withdraw_tips), mobile));
        }
        // A balance of 3000 yuan or more appears only in the hint. A smaller one is prefilled, so
        // 150050 cents becomes "1500.5", with the cursor placed at its end.
        if (amount >= 30000 * 10) {
            amountInput.setHint(String.format(
                    getString(R.string.beidai_withdraw_amt_hint),
                    MoneyFormatter.format(amount)));
        } else {
            amountInput.setText(String.valueOf((amount)
                    / 100F));
            amountInput.setSelection(amountInput.getText().toString().length());
        }
        modifyCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                String url = "https://finance.example/loan/bind-bankcard.html";
                if (bankInfos != null && bankInfos.size() > 0) {
                    url += "?bank_id=" + bankInfos.get(0).bankId;
                }
                bundle.putString("url", url);
                HBRouter.open(getContext(), "beidai://bbd/base/webview", bundle);
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthCode();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lone "." counts as no amount, since Float.valueOf cannot parse it.
                if (!TextUtils.isEmpty(amountInput.getEditableText().toString()) && !".".equals(amountInput.getEditableText().toString())) {
                    if (TextUtils.isEmpty(codeInput.getEditableText().toString())) {
                        ToastUtils.show("请输入验证码");
                    } else {
                        final String str_amt = amountInput.getEditableText().toString();
                        final String code = codeInput.getEditableText().toString();
                        // The checks run in order and the first failing one gives the message.
                        // With a balance of 150050 cents, 5 fails the 10-yuan minimum, 3500 fails
                        // the 3000-yuan cap, and 1600 fails the balance test because 160000 >
                        // 150050.
                        float amt_multi = Float.valueOf(amountInput.getEditableText().toString());
                        if (amt_multi < 10) {
                            ToastUtils.show("单次提现金额需大于10元");
                        } else if (amt_multi > 3000) {
                            ToastUtils.show("单次提现金额不能超过3000元");
                        } else if (amt_multi * 100 > amount) {
                            ToastUtils.show("提现金额不能大于您的余额");
                        } else {
                            submitWithdraw(str_amt, code);
                        }
                    }
                } else {
                    ToastUtils.show("请输入提现金额");
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    @SuppressWarnings("unchecked")
    private void requestBankCard() {
        bankCardRequest = new WithdrawBankCardRequest();
        bankCardRequest.setAcctSubtype("FC").setNeedBalance(false).setNeedPhoneNum(false);
        bankCardRequest.setRequestListener(bankCardListener);
        addRequestToQueue(bankCardRequest);
        if (bankLoaded) {
            showLoadingDialog();
        }
    }

    private RequestListener<WithdrawBankInfo> bankCardListener = new RequestListener<WithdrawBankInfo>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(WithdrawBankInfo model) {
            if (model != null && model.success) {
                bankLoaded = true;
                bankInfos = model.data;
                showBankState(true);
                refreshBankView();
            } else {
                showBankState(false);
            }
        }

        @Override
        public void onFailure(Exception e) {
            showBankState(false);
        }
    };

    /**
     * On success the form is revealed. On failure, a card that loaded earlier stays on screen and
     * only the dialog closes; without one, the empty view offers a retry that reruns
     * requestBankCard.
     */
    private void showBankState(boolean success) {
        if (success) {
            emptyView.setVisibility(View.GONE);
            dismissLoadingDialog();
        } else {
            if (bankLoaded) {
                dismissLoadingDialog();
            } else {
                emptyView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestBankCard();
                    }
                });
            }
        }
    }

    /**
     * The parameter shadows the cents field: here amount is the yuan text exactly as typed.
     * withdrawListener.onComplete closes the dialog shown here.
     */
    private void submitWithdraw(String amount, String code) {
        withdrawRequest = new WithdrawApplyRequest();
        withdrawRequest.setApplyAmt(amount).setSmsCode(code);
        withdrawRequest.setRequestListener(withdrawListener);
        addRequestToQueue(withdrawRequest);
        showLoadingDialog();
    }

    private RequestListener<BaseModel<String>> withdrawListener = new RequestListener<BaseModel<String>>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(BaseModel<String> model) {
            // On success data holds the new withdraw id, which is passed to the detail page before
            // this activity finishes, so back does not return to the form.
            if (model.success) {
                Bundle bundle = new Bundle();
                bundle.putString("withdraw_id", model.data);
                HBRouter.open(getActivity(), "beidai://bbd/mine/withdraw_detail", bundle);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                ToastUtils.show(model.message);
            }
        }

        @Override
        public void onFailure(Exception e) {
            handleException(e);
        }
    };

    private void requestAuthCode() {
        // Only one code request runs at a time and taps meanwhile are ignored. During the
        // countdown, onTick keeps the button disabled.
        if (authCodeRequest == null || authCodeRequest.isFinished) {
            authCodeRequest = new GetAuthCodeRequest().setKey("withdraw");
            authCodeRequest.setRequestListener(authCodeListener);
            addRequestToQueue(authCodeRequest);
        }
    }

    private RequestListener<CommonData> authCodeListener = new SimpleListener<CommonData>() {
        @Override
        public void onSuccess(CommonData data) {
            ToastUtils.show(data.message);
            if (data.success) {
                if (authCodeTimer != null) {
                    authCodeTimer.cancel();
                }
                authCodeTimer = new AuthCodeTimer(60 * 1000,1000);
                authCodeTimer.start();
            }
        }

        @Override
        public void onFailure(Exception e) {
            handleException(e);
        }
    };

    /**
     * Enables submit only when a card is shown and both inputs hold non-blank text; range checks
     * wait for the click. With no card bound the account text is empty, so submit stays off.
     */
    private void updateSubmitState() {

        String str_accountTest = accountText.getText().toString().trim();
        String str_amount = amountInput.getText().toString().trim();
        String str_code_String = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(str_accountTest)
                || TextUtils.isEmpty(str_amount)
                || TextUtils.isEmpty(str_code_String)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Shows the first card as its deposit bank plus the card number with '*' removed, so "X Bank"
     * with "****1234" gives "X Bank(1234)". With no card the link reads as bind instead of modify.
     * It ends by re-checking submit, since the account text is one of its conditions.
     */
    private void refreshBankView() {
        if (bankInfos == null || bankInfos.size() == 0) {
            accountText.setText("");
            modifyCardText.setText("去绑定");
        } else {
            WithdrawBankInfo.BankInfo info = bankInfos.get(0);
            String account = info.bankDeposite;
            if (!TextUtils.isEmpty(info.bankCard)) {
                account = account + "("
                        + info.bankCard.replace("*", "") + ")";
            }
            accountText.setText(account);
            modifyCardText.setText("修改");
        }
        updateSubmitState();
    }


    /**
     * Each tick disables the send button and prefixes the whole seconds left, so 59600 ms shows
     * (59). On finish the button's label is restored and it is enabled again.
     */
    class AuthCodeTimer extends CountDownTimer {

        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getString(R.string.pay_apply_bind_phone_get_code));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText("(" + millisUntilFinished / 1000 + ")..." +
                        getString(R.string.pay_apply_bind_phone_get_code));
            }
        }
    }

    /**
     * 小数部分已有两位以上时截掉新输入的多余字符
     */
    public static class DecimalInputFilter implements InputFilter {

        /**
         * Returning null keeps the typed text, and returning a shorter subsequence drops its tail;
         * each break in the do/while(false) accepts the input. Only the existing text is examined,
         * not dstart, so once two decimals exist any insertion is cut. Deletions, text with no
         * point, and text ending in "." all pass.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence ret = null;
            do {
                if ("".equals(source.toString())) {
                    break;
                }
                String[] amounts = dest.toString().split("\\.");
                if (amounts.length <= 1) {
                    break;
                }
                // len is the fraction length minus one. With one decimal it is 0 and input passes;
                // with "12.34" it is 1, so typing "5" gives subSequence(0, 0), which is empty, and
                // the key is dropped.
                int len = amounts[1].length() + 1 - 2;
                if (len <= 0) {
                    break;
                }
                ret = source.subSequence(start, end - len);
            } while (false);
            return ret;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    /**
     * EventBus calls this on the main thread for each posted IncomeStub. The reload uses the
     * loading dialog once a card has loaded.
     */
    public void onEventMainThread(IncomeStub stub) {
        requestBankCard();
    }

    @Override
    public void onDetach() {
        // This pairs with the register in onActivityCreated. The timer is cancelled and cleared so
        // no countdown tick runs after detach.
        super.onDetach();
        EventBus.getDefault().unregister(this);
        if (withdrawRequest != null) {
            withdrawRequest.finish();
        }
        if (authCodeRequest != null) {
            authCodeRequest.finish();
        }
        if (bankCardRequest != null) {
            bankCardRequest.finish();
        }
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
            authCodeTimer = null;
        }
    }
}
