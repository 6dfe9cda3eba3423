/*
 * Shows a centred, full-width dialog in which the user enters a phone verification code of a
 * configurable length. The nested builder collects texts and listeners. Its create method inflates
 * the layout, adds a VerifyCodeView row of cells and wires an EditText whose typed or pasted text
 * is moved into the cells and then cleared. The builder counts entered characters to decide when
 * to verify automatically, and verify passes a complete code to the VerifyCodeListener or shows a
 * toast. A 60-second countdown keeps the resend link disabled, and dismissing the dialog cancels
 * it and detaches the text watcher.
 */
package com.valsaro.minebex.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.utils.ToastUtils;

public class PhoneVerifyDialog extends Dialog {

    /**
     * Construct a new dialog with a custom theme.
     *
     * @param context The context the dialog is to run in.
     * @param themeResId A style resource describing the theme to use for the
     * window.
     */
    public PhoneVerifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Window setup runs in the constructor, so every instance gets the transparent background,
        // centre gravity and match-parent width before any content is added.
        setupWindow();
    }

    /**
     * 设置Window参数，为显示弹出Dialog做准备
     */
    private void setupWindow() {
        Window window = getWindow();
        if (null != window) {
            // Zero decor padding combined with the transparent background lets the content use the
            // full width set below, without a default frame around it.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public static class PhoneVerifyDialogBuilder {

        private CharSequence message = "";
        private CharSequence title = "手机验证";
        private CharSequence tip = "";
        private CharSequence positiveText = "确定";
        private CharSequence negativeText = "取消";

        private View.OnClickListener dismissListener;
        private View.OnClickListener reportListener;// 重新获取验证码时的点击
        private VerifyCodeListener verifyListener;
        private DialogInterface.OnClickListener negativeListener;
        private View.OnClickListener closeListener; //关闭

        private PhoneVerifyDialog dialog;
        private Context context;
        private View contentView;
        private String code;
        private VerifyCodeView codeView;
        private EditText codeEditText;
        /**
         * Number of cells the builder treats as filled. inputCode raises it, the delete key lowers
         * it, and it is compared with codeLength to trigger automatic verification.
         */
        private int enteredCount;

        /**
         * Read by create to size the cell row and the edit text, and by verify and inputCode as
         * the target length, so any change must come before create.
         */
        private int codeLength = 6;

        private LinearLayout container;
        private TextView titleView;
        private TextView messageView;
        private TextView tipView;
        private Button negativeButton;
        private Button positiveButton;
        private TextView reportView;
        private ImageView closeView;

        /**
         * The countdown that keeps the resend link disabled. release cancels it when the dialog is
         * dismissed.
         */
        private ResendCountDownTimer timer;

        public PhoneVerifyDialogBuilder(Context context) {
            this.context = context;
        }

        public PhoneVerifyDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public PhoneVerifyDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 提示文案
         */
        public PhoneVerifyDialogBuilder setTip(CharSequence tip) {
            this.tip = tip;
            return this;
        }

        /**
         * 关闭监听
         */
        public PhoneVerifyDialogBuilder setCloseListener(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        /**
         * 验证的监听
         */
        public PhoneVerifyDialogBuilder setPositiveButton(String text, VerifyCodeListener listener) {
            this.positiveText = text;
            this.verifyListener = listener;
            return this;
        }

        public PhoneVerifyDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Takes effect only if called before create, because the cell row is built from this value
         * there.
         */
        public PhoneVerifyDialogBuilder setCodeLength(int codeLength) {
            this.codeLength = codeLength;
            return this;
        }

        /**
         * Any running countdown is cancelled first, so repeated calls restart the 60 seconds
         * instead of leaving two timers writing to the resend view. The ticks use reportView,
         * which create assigns.
         */
        public PhoneVerifyDialogBuilder startTimer() {
            if (timer != null) {
                timer.cancel();
            }
            // 60,000 ms in total with a 1,000 ms tick interval, so the label counts down in
            // roughly one-second steps before onFinish re-enables it.
            timer = new ResendCountDownTimer(60 * 1000, 1000);
            timer.start();

            return this;
        }

        public PhoneVerifyDialogBuilder setReportListener(View.OnClickListener listener) {
            this.reportListener = listener;
            return this;
        }

        //重新获取验证码的倒数计时器
        class ResendCountDownTimer extends CountDownTimer {
            public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            /**
             * When the count ends, the link gets its active colour and resend text and becomes
             * clickable again.
             */
            @Override public void onFinish() {
                reportView.setTextColor(Color.parseColor("#D8190C"));
                reportView.setText("重新发送验证码");
                reportView.setEnabled(true);
            }

            /**
             * Each tick keeps the link disabled and shows the seconds left, using integer
             * division, so 42,500 ms remaining reads as 42.
             */
            @Override public void onTick(long millisUntilFinished) {
                reportView.setTextColor(Color.parseColor("#8F8F8F"));
                reportView.setText("已发送，" + millisUntilFinished / 1000 + "秒后可重发…");
                reportView.setEnabled(false);
            }
        }

        public PhoneVerifyDialog create() {
            dialog = new PhoneVerifyDialog(context, R.style.PayVerifyDialogStyle);
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_phone_verify_code, null);
            container = (LinearLayout) contentView.findViewById(R.id.ll);
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            messageView = (TextView) contentView.findViewById(R.id.tv_message);
            tipView = (TextView) contentView.findViewById(R.id.tv_tip);
            negativeButton = (Button) contentView.findViewById(R.id.btn_negative);
            positiveButton = (Button) contentView.findViewById(R.id.btn_positive);
            reportView = (TextView) contentView.findViewById(R.id.tv_report);
            closeView = (ImageView) contentView.findViewById(R.id.iv_close);

            // The row is built with the current codeLength, so the number of cells matches the
            // length that verify and inputCode check.
            codeView = new VerifyCodeView(context, codeLength);
            container.addView(codeView);
            codeEditText = (EditText) contentView.findViewById(R.id.edit_text);
            // Sizes the edit text to about codeLength character widths.
            codeEditText.setEms(codeLength);

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // All input arrives through the watcher, which moves it into the cells. Deletion is
            // handled by the key listener, because the edit text itself is emptied after every
            // change.
            codeEditText.addTextChangedListener(textWatcher);
            codeEditText.setOnKeyListener(keyListener);

            titleView.setText(title);
            messageView.setText(message);

            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the tip row
            // entirely.
            if (!TextUtils.isEmpty(tip)) {
                tipView.setText(tip);
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }

            /**
             * 当没有提供取消按钮的操作时，默认的为dismiss操作。
             * 当提供取消按钮的操作时，只做回调
             */
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            negativeButton.setText(negativeText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    verify();
                }
            });
            positiveButton.setText(positiveText);

            // This listener runs however the dialog is dismissed: the negative default, the close
            // icon, verify without a listener, or a caller. Each path therefore stops the timer
            // and removes the watcher here.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    if (null != dismissListener) {
                        dismissListener.onClick(null);
                    }

                    release();
                }
            });

            // Resend does something only when a report listener is set. In that case the countdown
            // restarts, disabling the link for another 60 seconds.
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (reportListener != null) {
                        reportListener.onClick(v);
                        //在此开始计时
                        startTimer();
                    }
                }
            });

            // Dismisses first, then records a click event for the close button, then calls the
            // optional close listener.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                    AnalyseManager.getInstance().onClick(context, "弹窗关闭按钮", null);
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                }
            });

            dialog.setContentView(contentView);
            // Neither the back key nor a touch outside can cancel the dialog, so it closes only
            // through its own controls or a caller's dismiss.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

        /**
         * 直接点击验证，或输入完整验证码后自动验证
         */
        private void verify() {
            // Cells fill from the left and clear from the right, so the code length equals the
            // number of filled cells. With codeLength 6 and four digits entered, the length is 4
            // and the toast is shown.
            code = codeView.getCode();

            if (verifyListener != null) {//填写了监听就回调
                if (code.length() == codeLength) {
                    verifyListener.onClick(code, dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    ToastUtils.showToast("请输入完整的" + codeLength + "位验证码");
                }
            } else { //未填写监听就直接消失
                dialog.dismiss();
            }
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                String str = s.toString();

                // Clearing the edit text below fires this watcher again with an empty string. This
                // check ignores that second call, so each piece of input is handled only once.
                if (!str.equals("")) {
                    inputCode(str);
                    codeEditText.setText("");

                    // Checked after every input, so either the final typed digit or a full-length
                    // paste triggers verify without pressing the positive button.
                    if (enteredCount == codeLength) {//输入完毕后自动点击确定
                        verify();
                    }
                }
            }
        };

        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of delete is consumed. Returning true stops the edit text from
                // handling it too, and all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    codeView.deleteLast();

                    // Clamped at zero so that pressing delete on an already empty row cannot make
                    // the count negative.
                    if (enteredCount > 0) {
                        enteredCount -= 1;
                    }
                    return true;
                }
                return false;
            }
        };

        /**
         * Once the count reaches codeLength, further input is dropped. Text of at least codeLength
         * characters marks the row as full, and any other text adds one. For example, typing one
         * digit into an empty six-cell row moves the count from 0 to 1.
         */
        private void inputCode(String str) {
            if (enteredCount < codeLength) {
                codeView.setText(str);
                if (str.length() >= codeLength) {//粘贴
                    enteredCount = codeLength;
                } else {//输入
                    enteredCount += 1;
                }
            }
        }

        /**
         * Called from the dismiss listener. It stops a running countdown so that it no longer
         * writes to the resend view, and it removes the watcher. It uses codeEditText, so it
         * depends on create having run.
         */
        public void release() {
            if (null != timer) {
                timer.cancel();
            }

            codeEditText.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Receives the complete code, the dialog and BUTTON_POSITIVE. verify does not dismiss the
     * dialog in this case, so the implementation decides whether to close it.
     */
    public interface VerifyCodeListener {
        void onClick(String code, final DialogInterface dialog, int which);
    }
}
