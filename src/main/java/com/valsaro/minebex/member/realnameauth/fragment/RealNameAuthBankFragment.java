/*
 * Confirms a bank card for real-name verification by a bank payment code. The card arrives in the
 * arguments as bankInfo and is shown with all but its last three digits masked. Asking for a code
 * sends the encrypted phone and bank name; the reply's token and reference number, kept in
 * payData, plus the entered code form the pay request. A successful pay request starts
 * PayResultTimer, which sends a status poll on each tick until one reports success (the flow goes
 * to step 5 with a verified AuthResult) or time runs out (an AuthFailedEvent is posted). The phone
 * and payData fields together gate the submit step.
 */
package com.valsaro.minebex.member.realnameauth.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.realnameauth.activity.RealNameAuthActivity;
import com.valsaro.minebex.member.realnameauth.event.AuthFailedEvent;
import com.valsaro.minebex.member.realnameauth.model.BankNumberResult;
import com.valsaro.minebex.member.realnameauth.request.AuthPayRequest;
import com.valsaro.minebex.member.realnameauth.request.AuthPostBankInfoRequest;
import com.valsaro.minebex.member.realnameauth.request.AuthStatusPollRequest;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.BankGoPayData;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.module.member.AuthResult;
import com.valsaro.minebex.module.member.AuthStatusManager;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.CountDownHelper;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 验证绑定银行卡支付
 */
public class RealNameAuthBankFragment extends BaseFragment {

    private TextView bankNameView;
    private TextView idCardView;
    private TextView holderNameView;
    private TextView getCodeView;
    private EditText phoneInput;
    private TextView thirdNoticeView;
    private TextView noticeView;
    private EditText codeInput;
    private Button submitButton;
    /**
     * One-minute, one-second countdown that keeps the get-code label disabled after a code is
     * sent; built in onActivityCreated.
     */
    private BankResendTimer resendTimer;
    /**
     * Card details from the previous step; the code request and the final AuthResult both read it,
     * so they need it non-null.
     */
    private BankNumberResult bankInfo;
    private String phone;
    private AuthPostBankInfoRequest postBankInfoRequest;
    private AuthStatusPollRequest statusPollRequest;
    private AuthPayRequest payRequest;
    /**
     * Reply to the last successful code request; null means no usable code has been issued yet.
     */
    private BankGoPayData payData;
    private PayResultTimer payResultTimer;
    /**
     * Closes the loading dialog in onComplete, which covers both outcomes. On success the server
     * message is always toasted, but payData, the notices and the resend countdown change only
     * when the reply reports success.
     */
    private RequestListener<BankGoPayData> payInfoListener = new RequestListener<BankGoPayData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(BankGoPayData bankGoPayData) {
            ToastUtils.showToast(bankGoPayData.message);
            if (bankGoPayData.success) {
                payData = bankGoPayData;
                thirdNoticeView.setText(bankGoPayData.mThirdNotice);
                noticeView.setText(bankGoPayData.mNotice);
                resendTimer.start();
            }
        }

        @Override
        public void onError(Exception e) {
            ((RealNameAuthActivity) getActivity()).handleException(e);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankInfo = (BankNumberResult) getArguments().get("bankInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.member_fragment_realname_pay, container, false);
        bankNameView = (TextView) convertView.findViewById(R.id.tv_bank_name_type);
        idCardView = (TextView) convertView.findViewById(R.id.tv_id_card);
        holderNameView = (TextView) convertView.findViewById(R.id.tv_holder_name);
        getCodeView = (TextView) convertView.findViewById(R.id.tv_getauth_code);
        phoneInput = (EditText) convertView.findViewById(R.id.ed_real_bank_phone);
        thirdNoticeView = (TextView) convertView.findViewById(R.id.tv_third_label);
        noticeView = (TextView) convertView.findViewById(R.id.tv_bankpay_label);

        codeInput = (EditText) convertView.findViewById(R.id.et_id_code);
        submitButton = (Button) convertView.findViewById(R.id.submit_auth);

        // Masks the card number, e.g. "1234567890" (10 digits): the first 7 become "*******" and
        // "890" is kept, giving "*******890". A number shorter than three characters makes
        // substring throw; the catch only logs it, and the card text stays unset.
        try {
            if (bankInfo != null) {
                bankNameView.setText(bankInfo.bankCardInfo);
                holderNameView.setText(bankInfo.holderName);
                String bankNumber = bankInfo.bankCardNum;
                String front = maskNumber(bankNumber.substring(0, bankNumber.length() - 3));
                String tail = bankNumber.substring(bankNumber.length() - 3, bankNumber.length());
                String mask = front + tail;
                idCardView.setText(mask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayAuth();
            }
        });

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAuthCode();
            }
        });

        return convertView;
    }

    /**
     * Returns one '*' per character of the input, or an empty string for null or empty input, so
     * the masked part keeps the real length.
     */
    private String maskNumber(String number) {
        String result;
        if (TextUtils.isEmpty(number)) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < number.length(); i++) {
                sb.append("*");
            }
            result = sb.toString();
        }
        return result;
    }

    // 发送支付验证码
    private void sendAuthCode() {
        // Stored only once a code request is sent. submitPayAuth treats a non-null phone together
        // with payData as the sign that a code was requested.
        String newPhone = phoneInput.getText().toString();
        if (!UserUtils.isPhoneNumber(newPhone)) {
            ToastUtils.showToast(getString(R.string.member_error_phone_num));
            return;
        }
        // Only one code request runs at a time; a tap while one is pending does nothing.
        if (postBankInfoRequest == null || postBankInfoRequest.isFinished) {
            phone = newPhone;
            // Clearing payData before the new request makes submitPayAuth refuse until this
            // request's reply arrives, so an old token is not sent with the new phone.
            payData = null;
            postBankInfoRequest = new AuthPostBankInfoRequest();
            postBankInfoRequest.setBankBoundCalls(SecurityUtils.encrypt(phone)).
                    setBankName(SecurityUtils.encrypt(bankInfo.bankCardInfo)).setRequestListener(payInfoListener);
            addRequestToQueue(postBankInfoRequest);
            showLoadingDialog(R.string.member_message_auth_code_sending , false);
        }
    }

    // 输入支付验证码，确认支付
    private void submitPayAuth() {
        // Both must be set, so submit works only after a code request reply reported success.
        if (phone != null && payData != null) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Animation shakeAnimation = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                codeInput.startAnimation(shakeAnimation);
                ToastUtils.showToast(R.string.member_error_empty_code);
            } else {
                // A pay request already in flight blocks repeat taps.
                if (payRequest == null || payRequest.isFinished) {
                    payRequest = new AuthPayRequest();
                    // Uses the phone stored when the code was requested, not the current input, so
                    // editing the field afterwards does not change what is sent.
                    payRequest.setValidCode(code).setCardBoundCalls(SecurityUtils.encrypt(phone)).setToken(payData.mToken).setExternalRefNumber(payData.mExternalRefNumber).
                            setRequestListener(new AuthPayListener());
                    addRequestToQueue(payRequest);
                    showLoadingDialog("正在确认认证结果...");
                }
            }
        } else {
            ToastUtils.showToast("请先获取验证码");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 60000 ms total with 1000 ms ticks; the countdown is started only by a successful code
        // reply.
        resendTimer = new BankResendTimer(60000, 1000);
    }

    class BankResendTimer extends CountDownTimer {

        public BankResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (getCodeView != null) {
                getCodeView.setEnabled(true);
                getCodeView.setText(getString(R.string.pay_apply_bind_phone_get_code));
                getCodeView.setTextColor(getResources().getColor(R.color.bg_red_ff4965));
                getCodeView.setPressed(false);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeView != null) {
                getCodeView.setEnabled(false);
                // Shows whole seconds left, e.g. 42000 ms left gives "(42)..." before the get-code
                // text.
                getCodeView.setText("(" + millisUntilFinished / 1000 + ")..." + getString(R.string.pay_apply_bind_phone_get_code));
                getCodeView.setTextColor(getResources().getColor(R.color.text_main_99));
                getCodeView.setPressed(true);
            }
        }
    }

    /**
     * Its onComplete does nothing, so the loading dialog is closed in onSuccess and onError
     * instead.
     */
    class AuthPayListener implements RequestListener<CommonData> {

        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CommonData commonData) {
            dismissLoadingDialog();
            if (commonData != null) {
                if (commonData.success) {
                    // Polls the payment result using the reference from the same payData the pay
                    // request used: up to 60000 ms, one poll per 10000 ms interval.
                    startPayPolling(60000, 10000, payData.mExternalRefNumber);
                } else {
                    ToastUtils.showToast(commonData.message);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            dismissLoadingDialog();
            ((RealNameAuthActivity) getActivity()).handleException(e);
        }
    }

    /**
     * 开启认证结果轮询
     */
    public void startPayPolling(long millisInFuture, long countDownInterval, String externalRefNumber) {
        showLoadingDialog("正在等待支付结果...", false);
        // A new timer replaces the field; onDestroyView cancels the one held here.
        payResultTimer = new PayResultTimer(millisInFuture, countDownInterval, externalRefNumber);
        payResultTimer.start();
    }

    private class PayResultTimer extends CountDownHelper {

        private String externalRefNumber;

        public PayResultTimer(long millisInFuture, long countDownInterval, String externalRefNumber) {
            super(millisInFuture, countDownInterval);
            this.externalRefNumber = externalRefNumber;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick drops a poll still pending from the previous tick before sending a new
            // one, so at most one status request is outstanding.
            if (statusPollRequest != null && !statusPollRequest.isFinished) {
                statusPollRequest.finish();
            }
            statusPollRequest = new AuthStatusPollRequest();
            statusPollRequest.setOuterTid(externalRefNumber);
            statusPollRequest.setRequestListener(new AuthStatusListener());
            addRequestToQueue(statusPollRequest);
        }

        @Override
        public void onFinish() {
            // Running out of time counts as failure: the pending poll is dropped, and the posted
            // event makes the activity show step 4.
            if (statusPollRequest != null && !statusPollRequest.isFinished) {
                statusPollRequest.finish();
                statusPollRequest = null;
            }
            dismissLoadingDialog();
            // 发送认证失败通知
            EventBus.getDefault().post(new AuthFailedEvent());
        }
    }

    class AuthStatusListener implements RequestListener<CommonData> {

        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CommonData commonData) {
            // A failed or null status result is ignored; the next tick polls again.
            if (commonData != null && commonData.success) {
                payResultTimer.cancel();
                Bundle bundle = new Bundle();
                // Builds the verified result from the card holder's name and holderNumber, and
                // saves verified status before the activity switches to step 5 with it.
                AuthResult authResult = new AuthResult(bankInfo.holderName, bankInfo.holderNumber, true, "已认证");
                AuthStatusManager.saveVerifiedStatus(true);
                bundle.putParcelable("auth_result", authResult);
                ((RealNameAuthActivity) getActivity()).showStep(5, bundle);
            }
        }

        @Override
        public void onError(Exception e) {
            ((RealNameAuthActivity) getActivity()).handleException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels both timers and drops a pending poll, so no tick or status reply reaches the
        // views after they are gone.
        if (resendTimer != null)
            resendTimer.cancel();
        // Stops result polling once the screen is gone.
        if (payResultTimer != null)
            payResultTimer.cancel();
        if (statusPollRequest != null && !statusPollRequest.isFinished)
            statusPollRequest.finish();
    }
}
