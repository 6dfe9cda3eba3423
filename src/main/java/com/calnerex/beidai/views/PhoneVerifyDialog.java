/*
 * Builds a centred, full-width dialog that cannot be cancelled by back or outside touch and
 * collects a verification code of codeLength characters. Each piece of text typed into the
 * EditText is handed at once to a CodeInputView through appendCode and the field is cleared. A
 * delete key press removes the last character, and inputCount tracks how many have been entered.
 * When inputCount reaches codeLength, or the positive button is pressed, confirm passes the code
 * to the VerifyCallback. A SendCodeTimer drives the resend label, and any dismissal ends in
 * release, which cancels the timer and detaches the text watcher. Title, message, tip, button
 * texts and codeLength are read only in create, so they must be set before it.
 */
package com.calnerex.beidai.views;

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

import com.calnerex.beidai.R;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.utils.ToastUtils;

public class PhoneVerifyDialog extends Dialog {


    /**
     * Gets the complete code together with the dialog and BUTTON_POSITIVE. confirm does not
     * dismiss when a callback exists, so the callback decides whether the dialog closes.
     */
    public interface VerifyCallback {
        public void onClick(String code, DialogInterface dialog, int which);
    }

    public PhoneVerifyDialog(Context context, int style) {
        super(context, style);
        setupWindow();
    }

    /**
     * The transparent background and zero decor padding let MATCH_PARENT fill the screen width.
     * Unlike a bottom sheet, the gravity keeps the dialog vertically centred.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            // 设置padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.gravity = Gravity.CENTER;

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(lp);
        }
    }

    public static class PhoneVerifyBuilder {
        private View contentView;
        private ImageView closeView;
        private TextView messageView;
        private TextView tipView;
        private TextView titleView;
        private TextView resendView;
        private String code;
        private Button negativeButton;
        private Button positiveButton;

        private CharSequence message = "";
        /**
         * These default title and button texts are shown unless the matching setters replace them
         * before create.
         */
        private CharSequence title = "手机验证";
        private CharSequence tip = "";
        private CharSequence positiveText = "确定";
        private CharSequence negativeText = "取消";

        private Context context;

        private LinearLayout rootLayout;
        private  PhoneVerifyDialog dialog;

        private DialogInterface.OnClickListener negativeListener;
        private View.OnClickListener cancelListener;
        private VerifyCallback callback;

        private CodeInputView codeInput;

        /**
         * The default is 6. This value sizes the CodeInputView and the EditText ems, limits
         * appendCode, and is the length confirm requires.
         */
        private int codeLength = 6;
        /**
         * Counts the characters entered so far. It stays between 0 and codeLength: appendCode
         * stops at codeLength and the delete handler stops at 0.
         */
        private int inputCount;

        private EditText codeEditText;
        private SendCodeTimer timer;
        private View.OnClickListener reportListener;

        public PhoneVerifyBuilder(Context context) {
            this.context = context;
        }

        public PhoneVerifyBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public PhoneVerifyBuilder setTitle(int resId) {
            this.title = context.getText(resId);
            return this;
        }

        public PhoneVerifyBuilder setTip(CharSequence tip) {
            this.tip = tip;
            return this;
        }

        public PhoneVerifyBuilder setOnCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * The callback is what confirm hands the code to. If none is set, the positive button
         * simply dismisses the dialog.
         */
        public PhoneVerifyBuilder setPositiveButton(int resId, VerifyCallback callback) {
            positiveText = context.getText(resId);
            this.callback = callback;
            return this;
        }

        public PhoneVerifyBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(resId);
            negativeListener = listener;
            return this;
        }

        public PhoneVerifyBuilder setCodeLength(int length) {
            codeLength = length;
            return this;
        }

        /**
         * Any running countdown is cancelled first, so only one timer writes to the resend label.
         * The new one runs 60000 ms with a tick every 1000 ms.
         */
        public PhoneVerifyBuilder startTimer() {
            if (null != timer) {
                timer.cancel();
            }
            timer = new SendCodeTimer(60000, 1000);
            timer.start();
            return this;
        }

        public PhoneVerifyBuilder setOnReportListener(View.OnClickListener reportListener) {
            this.reportListener = reportListener;
            return this;
        }

        public PhoneVerifyDialog create() {
            dialog = new PhoneVerifyDialog(context, R.style.PhoneVerifyDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.phone_verify_dialog, null);
            rootLayout = (LinearLayout) contentView.findViewById(R.id.ll);

            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            messageView = (TextView) contentView.findViewById(R.id.tv_message);
            tipView = (TextView) contentView.findViewById(R.id.tv_tip);
            negativeButton = (Button)contentView.findViewById(R.id.btn_negative);
            positiveButton = (Button)contentView.findViewById(R.id.btn_positive);
            resendView = (TextView)contentView.findViewById(R.id.tv_report);
            closeView = (ImageView)contentView.findViewById(R.id.iv_close);

            // The code boxes are built in code with the current codeLength and appended to the
            // root layout. A later setCodeLength call therefore does not resize an already created
            // dialog.
            codeInput = new CodeInputView(context, codeLength);
            rootLayout.addView(codeInput);

            codeEditText = (EditText) contentView.findViewById(R.id.edit_text);
            codeEditText.setEms(codeLength);

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Input reaches the code boxes only through these two listeners: the watcher for typed
            // text and the key listener for deletion.
            codeEditText.addTextChangedListener(textWatcher);
            codeEditText.setOnKeyListener(keyListener);

            titleView.setText(title);
            messageView.setText(message);
            // The tip row takes no space at all when the tip text is null or empty.
            if (!TextUtils.isEmpty(tip)) {
                tipView.setText(tip);
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
            // When a negative listener is set, it is responsible for closing the dialog; otherwise
            // the button just dismisses it.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            negativeButton.setText(negativeText);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
            positiveButton.setText(positiveText);

            // Every dismissal goes through here, whether it comes from the close icon, the
            // negative fallback, the positive fallback or a callback. The cancel listener is then
            // called with a null view, so it must not use its argument. release runs afterwards.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelListener != null) {
                        cancelListener.onClick(null);
                    }
                    release();
                }
            });

            // Pressing resend does something only when a report listener is set. In that case the
            // listener runs and the countdown restarts, which disables the label again.
            resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reportListener != null) {
                        reportListener.onClick(v);
                        startTimer();
                    }
                }
            });
            // Dismissing here also triggers the dismiss listener above, so the cancel listener and
            // release run too.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AnalyseManager.getInstance().onClick(context, "弹窗关闭按钮",null);
                }
            });

            dialog.setContentView(contentView);
            // With both set to false, the back key and outside touches do not close the dialog.
            // Only the buttons, the close icon or a callback can.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Reads the code from the CodeInputView rather than from the EditText, which is cleared
         * after every entry. With codeLength 6 and four characters entered, a toast asks for the
         * full 6-digit code and the dialog stays open.
         */
        private void confirm() {
            code = codeInput.getCode();
            if (callback != null) {
                if (code.length() == codeLength) {
                    callback.onClick(code, dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    ToastUtils.show("请输入完整的" + codeLength + "位验证码");
                }
            } else {
                dialog.dismiss();
            }
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // Clearing the field below calls this method again with empty text, and this check
                // stops that second call from appending anything.
                if (!str.equals("")) {
                    appendCode(str);

                    // 防止两次输入
                    codeEditText.setText("");
                    // 输入满位数后自动确认
                    if (inputCount == codeLength) {
                        confirm();
                    }
                }
            }
        };

        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 处理删除
                boolean keyHandled = false;
                // Only ACTION_DOWN is acted on, so one press of the key removes one character
                // instead of two. Other keys are left for normal handling.
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    codeInput.removeLast();
                    if (inputCount > 0){
                        inputCount--;
                    }
                    keyHandled = true;
                }
                return keyHandled;
            }
        };

        /**
         * Input arriving once the code is full is ignored. A string of codeLength or more
         * characters, such as a pasted "123456" when codeLength is 6, marks the code full in one
         * step.
         */
        private void appendCode (String s){
            if (inputCount < codeLength) {
                codeInput.setText(s);
                if (s.length() >= codeLength) {
                    inputCount = codeLength;
                } else {
                    inputCount++;
                }
            }
        }

        /**
         * Called from the dismiss listener. It stops the countdown so no further ticks write to
         * the label, and it detaches the watcher from the edit text.
         */
        public void release () {
            if (timer != null) {
                timer.cancel();
            }
            codeEditText.removeTextChangedListener(textWatcher);
        }

        /**
         * As an inner class, the timer writes straight to the builder's resendView.
         */
        class SendCodeTimer extends CountDownTimer {
            public SendCodeTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label turns to the resend prompt and becomes
                // clickable again.
                resendView.setTextColor(Color.parseColor("#D8190C"));
                resendView.setText("重新发送验证码");
                resendView.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                resendView.setTextColor(Color.parseColor("#8F8F8F"));
                // Shows whole seconds left, using integer division. For example, 42500 ms
                // remaining shows 42, and the label stays disabled while ticking.
                resendView.setText("已发送，" + millisUntilFinished / 1000 + "秒后可重发…");
                resendView.setEnabled(false);
            }
        }
    }
}
