/*
 * Shows a safety prompt about the balance-payment password. onCreateView picks its texts and
 * buttons from the "type" argument that a newInstance factory stores. "bind_phone" shows only the
 * right button, which closes the dialog. "forget_pwd" and "locked_pwd" add a left button that
 * closes the dialog, and their right button starts password retrieval through PayPwdController
 * before closing. For "locked_pwd", the title, description and lock seconds come from the
 * arguments, and an inner CountDownTimer disables the left button until the time runs out.
 */
package com.valsaro.minebex.paypwd.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.paypwd.controller.PayPwdController;

/**
 * 安全提示弹窗
 */
public class PayPwdSafeTipDialog extends DialogFragment {
    private String type;
    private TextView leftView, rightView;
    private TextView titleView, descView;
    private View dividerView;

    /**
     * Created only for "locked_pwd" and null for the other types, which is why onDestroyView
     * checks it.
     */
    private CountDownHelper countDownHelper;

    /**
     * Set by the host and invoked from onDismiss only when type is "bind_phone".
     */
    public DismissCallback dismissListener;

    public PayPwdSafeTipDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TradePatPwdSaleTipDialogStyle);
    }

    public static PayPwdSafeTipDialog newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        PayPwdSafeTipDialog fragment = new PayPwdSafeTipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for "locked_pwd": title and desc fill the texts, and second is stored under "time"
     * as the countdown length.
     */
    public static PayPwdSafeTipDialog newInstance(String type, String title, String desc, int second) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        args.putString("desc", desc);
        args.putInt("time", second);
        PayPwdSafeTipDialog fragment = new PayPwdSafeTipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_paypwd_safetip_dialog, container, false);

        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);

        leftView = view.findViewById(R.id.tv_left);
        rightView = view.findViewById(R.id.tv_right);
        dividerView = view.findViewById(R.id.tv_btn_divider);

        // A missing or empty type, or one the switch does not list, leaves the inflated layout's
        // texts and buttons as they are.
        type = getArguments().getString("type");
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "bind_phone":
                    titleView.setText("请先绑定手机号码");
                    descView.setText("为保证账户安全，是用余额支付时，需先前往 我的-设置-账户安全 中绑定当前使用的手机号码。");
                    leftView.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    rightView.setVisibility(View.VISIBLE);
                    rightView.setText("我知道了");
                    rightView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    break;
                case "forget_pwd":
                    titleView.setText("忘记密码？");
                    descView.setText("如忘记支付密码，请立即找回哦～");
                    leftView.setVisibility(View.VISIBLE);
                    leftView.setText("稍后再试");
                    leftView.setOnClickListener((v) -> dismiss());

                    dividerView.setVisibility(View.VISIBLE);
                    rightView.setText("找回密码");
                    rightView.setOnClickListener(
                            v -> {
                                PayPwdController.retrievePwd(getActivity());
                                dismiss();
                            }
                    );
                    break;
                case "locked_pwd":
                    String title = getArguments().getString("title");
                    String desc = getArguments().getString("desc");
                    int second = getArguments().getInt("time");
                    titleView.setText(title);
                    descView.setText(desc);
                    leftView.setVisibility(View.VISIBLE);
                    leftView.setText("s后再试");
                    // For example, second = 90 counts 90 000 ms down in 1 000 ms steps, and the
                    // first tick replaces the placeholder text. When "time" was not stored, getInt
                    // yields 0 and the timer finishes at once.
                    countDownHelper = new CountDownHelper(second);
                    countDownHelper.start();
                    leftView.setOnClickListener((v) -> dismiss());

                    dividerView.setVisibility(View.VISIBLE);
                    rightView.setText("找回密码");
                    rightView.setOnClickListener(
                            v -> {
                                PayPwdController.retrievePwd(getActivity());
                                dismiss();
                            }
                    );
                    break;
            }
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the bind-phone prompt notifies the listener; the other types close without a
        // callback.
        if (TextUtils.equals(type, "bind_phone")) {
            if (null != dismissListener) {
                dismissListener.onDismissed();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so its ticks no longer write into leftView after the view hierarchy is
        // gone.
        if (null != countDownHelper) {
            countDownHelper.cancel();
        }
    }

    final class CountDownHelper extends CountDownTimer {
        private PayPwdSafeTipDialog dialog;

        /**
         * @param seconds 秒
         */
        public CountDownHelper(int seconds) {
            super(seconds * 1000, 1000);
            dialog = PayPwdSafeTipDialog.this;
        }

        /**
         * Re-enables the left button and shows the retry text once the lock time has elapsed.
         */
        @Override
        public final void onFinish() {
            if (null != dialog.leftView) {
                dialog.leftView.setEnabled(true);
                dialog.leftView.setText("再次尝试");
            }
        }

        /**
         * Keeps the left button disabled while time remains and shows what is left as m:ss via
         * formatTime.
         */
        @Override
        public final void onTick(long millisUntilFinished) {
            if (null != dialog.leftView) {
                dialog.leftView.setEnabled(false);
                dialog.leftView.setText(formatTime(millisUntilFinished));
            }
        }
    }

    /**
     * Rounds to whole seconds first, then splits into minutes and zero-padded seconds, followed by
     * a fixed suffix. For example, 65 400 ms gives 65 s and prints "1:05", while 999 ms rounds up
     * to "0:01". Minutes are neither padded nor capped, so 3 600 000 ms gives "60:00".
     */
    public static String formatTime(long timemills) {
        StringBuilder time = new StringBuilder();

        //先整体四舍五入到秒，再拆分为分、秒
        long totalSeconds = Math.round(timemills / 1000f);
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        time.append(minutes).append(":");
        if (seconds < 10) {
            time.append("0");
        }
        time.append(seconds).append("后再试");
        return time.toString();
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
