/*
 * Shows a dialog that sends a verification code to the logged-in user's phone, checks the code the
 * user types, and hands back a token. Building the view immediately requests a code through
 * SendCodePresent. A successful send starts a 60-second countdown that disables the resend button,
 * and a failed send toasts any message it carries. Confirm passes the trimmed input to
 * VerifyCodePresent, whose success stores the returned token and dismisses the dialog. On any
 * dismissal, onDismiss reports to mListener: onSkip if the server asked for phone binding,
 * otherwise onVerified with the stored token.
 */
package com.valsaro.minebex.paypwd.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.support.v4.app.DialogFragment;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.paypwd.model.VerifyModel;
import com.valsaro.minebex.paypwd.present.SendCodePresent;
import com.valsaro.minebex.paypwd.present.VerifyCodePresent;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import com.valsaro.minebex.views.LoadingDialog;

public class AuthenticationDialog extends DialogFragment implements SendCodePresent.SendCodeCallback, VerifyCodePresent.VerifyCodeCallback {
    private View mCloseView;
    private LoadingDialog mLoadingDialog;
    private TextView mDescTv;
    private TextView mSendCodeTv;
    private TextView mConfirmTv;
    private TextView mTipsTv;
    AutoCompleteEditText mCodeInput;
    /**
     * Replaced on every successful send. The previous timer is cancelled first, so two timers
     * never write to mSendCodeTv at once.
     */
    private CodeCountdownTimer mCountdownTimer;
    /**
     * Set only by a successful verify. It stays null if the dialog is closed before that, and null
     * is then what onVerified receives.
     */
    private String mToken;
    /**
     * Set when the server reports that the phone must be bound. It decides which listener method
     * onDismiss calls.
     */
    private boolean mSkipped;
    public DialogListener mListener;

    SendCodePresent mSendCodePresent;
    VerifyCodePresent mVerPresent;

    public static AuthenticationDialog newInstance() {
        Bundle args = new Bundle();
        AuthenticationDialog f = new AuthenticationDialog();
        f.setArguments(args);
        return f;
    }

    public AuthenticationDialog() {
        // The presenters are built in the constructor, so they exist before onCreateView sends the
        // first code request. Both call back into this fragment.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TradeDialogStyle);
        mSendCodePresent = new SendCodePresent(this);
        mVerPresent = new VerifyCodePresent(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() returns null when the fragment is not shown as a dialog; the catch keeps
        // that, or a missing window, from failing this lifecycle call.
        try {
            //弹出时始终显示软键盘
            getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_paypwd_authentication, container, false);
        mDescTv = (TextView) view.findViewById(R.id.tv_desc);
        mSendCodeTv = (TextView) view.findViewById(R.id.tv_send);
        mConfirmTv = (TextView) view.findViewById(R.id.confirm);
        mTipsTv = (TextView) view.findViewById(R.id.tv_bottom_tip);
        mCodeInput = (AutoCompleteEditText) view.findViewById(R.id.et_code);
        mCloseView = view.findViewById(R.id.close);
        // The description is made visible only for a logged-in user; otherwise it keeps the
        // visibility set in the layout.
        if (AccountManager.isLogin()) {
            String phone = AccountManager.getUser().mTelephone;
            // The text before %s is eight characters and the text after it is four, so the span
            // from 8 to length − 4 colours only the phone part. With no phone, "****" gives a
            // 16-character string and characters 8 to 12 are coloured.
            SpannableString spannableString = new SpannableString(String.format("验证码已发送至 %s 的手机", TextUtils.isEmpty(phone) ? "****" : phone));
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.trade_main_color)),
                    8, spannableString.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText(spannableString);
        }

        mSendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend shows the loader first; onSuccess or onFail from the send presenter
                // dismisses it.
                showLoading();
                mSendCodePresent.sendCode();
            }
        });

        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input stops here with a toast and sends no request.
                String inputString = mCodeInput.getText().toString().trim();
                if ((TextUtils.isEmpty(inputString))) {
                    ToastUtils.showToast("");
                    return;
                }
                showLoading();
                mVerPresent.verify(mCodeInput.getText().toString().trim(), "");
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A code is requested as soon as the view is built, so the first code needs no tap on
        // send.
        showLoading();
        mSendCodePresent.sendCode();
        return view;
    }

    void showLoading(){
        // Does nothing when detached. It also returns early if a loader is already showing, so
        // repeated taps do not stack loaders; the callbacks dismiss only the latest instance.
        if (getActivity() == null) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closes any loader left open, for example when close is tapped during a request.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mListener != null) {
            if (mSkipped) {
                mListener.onSkip();
            } else {
                mListener.onVerified(mToken);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        // Each successful send restarts the full 60-second window.
        mCountdownTimer = new CodeCountdownTimer();
        mCountdownTimer.start();
        mLoadingDialog.dismiss();
    }

    @Override
    public void onFail(@Nullable String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(message);
        }
        mLoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(VerifyModel model) {
        // The token is stored before dismiss() because onDismiss, triggered by dismiss(), passes
        // mToken to onVerified.
        mToken = model.mToken;
        mLoadingDialog.dismiss();
        dismiss();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNeedBindPhone() {
        // Set before dismiss() so that onDismiss reports onSkip instead of onVerified.
        mSkipped = true;
        mLoadingDialog.dismiss();
        dismiss();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown and any pending send request once the fragment leaves its activity.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        if (mSendCodePresent != null) {
            mSendCodePresent.cancel();
        }
    }

    final class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer() {
            // Sixty seconds, ticking once per second.
            super(60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            if (mSendCodeTv != null) {
                mSendCodeTv.setEnabled(true);
                // Re-enables resend when the countdown runs out.
                mSendCodeTv.setText("");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mSendCodeTv != null) {
                mSendCodeTv.setEnabled(false);
                // Shows whole seconds left, truncated: 45300 ms displays as 45.
                mSendCodeTv.setText(millisUntilFinished / 1000 + "");
            }
        }
    }

    /**
     * Implemented by the caller. When mListener is set, onDismiss calls exactly one of these per
     * dismissal.
     */
    public interface DialogListener {
        void onVerified(String token);

        void onSkip();
    }
}
