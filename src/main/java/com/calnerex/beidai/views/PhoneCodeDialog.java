/*
 * Builds a confirmation dialog from a builder's settings and collects a code typed into a hidden
 * edit field, showing it in a CodeInputView. Each change to the field is moved into the boxes and
 * the field is emptied, while a delete key press removes the last box. A full code or the confirm
 * button goes through confirm, which hands the code to the listener. The resend link calls the
 * caller's listener and restarts a 60 s countdown in init, and dismissing the dialog stops that
 * countdown.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * Asks for the SMS code that confirms an order: one box per character, a resend link that waits
 * 60 s between sends, and confirm and cancel buttons.
 */
public class PhoneCodeDialog extends Dialog {

    /**
     * Gets the complete code; the dialog stays open, so closing or clearing it is up to the
     * listener.
     */
    public interface PhoneCodeListener {
        void onConfirm(String code);
    }

    private final PhoneCodeDialogBuilder builder;
    private CodeInputView codeInput;
    private EditText codeEdit;
    private TextView resendView;
    /**
     * The current resend countdown; null until init first runs.
     */
    private CountDownTimer timer;

    /**
     * Reached only through the builder's create, which passes its settings in.
     */
    private PhoneCodeDialog(PhoneCodeDialogBuilder builder) {
        super(builder.context, R.style.PhoneVerifyDialogStyle);
        this.builder = builder;
        Window window = getWindow();
        if (window != null) {
            // Zero decor padding and a transparent window background, with MATCH_PARENT width, let
            // the inflated layout alone set the visible frame across the screen width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        build();
    }

    private void build() {
        View content = LayoutInflater.from(builder.context).inflate(R.layout.phone_verify_dialog, null);
        ((TextView) content.findViewById(R.id.tv_title)).setText(builder.title);
        ((TextView) content.findViewById(R.id.tv_message)).setText(builder.prompt);
        TextView tip = (TextView) content.findViewById(R.id.tv_tip);
        tip.setText(builder.hint);
        // An empty or null hint hides the tip row instead of leaving a blank gap.
        tip.setVisibility(TextUtils.isEmpty(builder.hint) ? View.GONE : View.VISIBLE);

        // A non-positive codeLength falls back to 6, so codeLength 0 gives six boxes.
        final int length = builder.codeLength > 0 ? builder.codeLength : 6;
        codeInput = new CodeInputView(builder.context, length);
        ((LinearLayout) content.findViewById(R.id.ll)).addView(codeInput);
        codeEdit = (EditText) content.findViewById(R.id.edit_text);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field below fires this again with empty text; returning here stops
                // that pass from touching the boxes.
                if (s.length() == 0) {
                    return;
                }
                codeInput.setText(s.toString());
                // The field is emptied after each change, so the next keystroke arrives alone and
                // is appended instead of resending earlier characters.
                codeEdit.setText("");
                // Filling the last box submits on its own, without the confirm button.
                if (codeInput.getCode().length() == length) {
                    confirm(length);
                }
            }
        });
        codeEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The field itself is always empty, so delete is caught at key down and applied to
                // the boxes; returning true consumes it.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    codeInput.removeLast();
                    return true;
                }
                return false;
            }
        });

        TextView negative = (TextView) content.findViewById(R.id.btn_negative);
        negative.setText(builder.negativeText);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(PhoneCodeDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                // Dismisses after the listener runs, whatever the listener does.
                dismiss();
            }
        });
        TextView positive = (TextView) content.findViewById(R.id.btn_positive);
        positive.setText(builder.positiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(length);
            }
        });
        content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a tap event whose name is the builder's pageName plus a fixed suffix.
                dismiss();
                AnalyseManager.getInstance().onClick(builder.context, builder.pageName + "_弹窗关闭按钮", null);
            }
        });
        resendView = (TextView) content.findViewById(R.id.tv_report);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.resendListener != null) {
                    builder.resendListener.onClick(v);
                    // The countdown restarts only when a resend listener is set; without one the
                    // tap does nothing.
                    init();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    // Stops ticks from updating the resend link after the dialog is gone.
                    timer.cancel();
                }
                if (builder.dismissListener != null) {
                    // Called with a null view, since no view triggered the dismissal.
                    builder.dismissListener.onClick(null);
                }
            }
        });
        setContentView(content);
        // Back presses and outside taps cannot close it; only the buttons and the close icon do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void confirm(int length) {
        String code = codeInput.getCode();
        // A short code shows a toast naming the expected length, such as 6, and keeps the dialog
        // open.
        if (code.length() != length) {
            ToastUtils.show("请输入完整的" + length + "位验证码");
            return;
        }
        if (builder.positiveListener != null) {
            builder.positiveListener.onConfirm(code);
        } else {
            // With no confirm listener, a full code simply closes the dialog.
            dismiss();
        }
    }

    /**
     * Starts the 60 s wait before the code may be sent again.
     */
    public PhoneCodeDialog init() {
        // Cancelling the previous countdown keeps two timers from writing to the link at once when
        // resend is tapped again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendView.setTextColor(Color.parseColor("#8F8F8F"));
                // Seconds are whole and truncated, so 59 400 ms left shows 59; the link stays grey
                // and disabled while it counts.
                resendView.setText("已发送，" + millisUntilFinished / 1000 + "秒后可重发…");
                resendView.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // When time runs out the link turns red and can be tapped again.
                resendView.setTextColor(Color.parseColor("#D8190C"));
                resendView.setText("重新发送验证码");
                resendView.setEnabled(true);
            }
        };
        timer.start();
        return this;
    }

    /**
     * Empties the boxes for another try.
     */
    public void refresh() {
        // Removes one character per pass until the buffer is empty; each removal redraws the
        // boxes.
        while (codeInput.getCode().length() > 0) {
            codeInput.removeLast();
        }
    }

    /**
     * Collects the dialog's texts, code length and listeners; create builds a new dialog from them
     * on each call. The public fields are set directly, the others by resource id through the
     * setters.
     */
    public static class PhoneCodeDialogBuilder {

        private final Context context;
        /**
         * Defaults are six boxes, an empty page name, and fixed title and button texts.
         */
        public int codeLength = 6;
        public CharSequence prompt;
        public CharSequence hint;
        public String pageName = "";
        public View.OnClickListener dismissListener;
        public View.OnClickListener resendListener;
        private CharSequence title = "手机验证";
        private CharSequence negativeText = "取消";
        private CharSequence positiveText = "确定";
        private DialogInterface.OnClickListener negativeListener;
        private PhoneCodeListener positiveListener;

        public PhoneCodeDialogBuilder(Context context) {
            this.context = context;
        }

        public PhoneCodeDialogBuilder setTitle(int resId) {
            // Reads the text from resources at the time of the call.
            title = context.getText(resId);
            return this;
        }

        public PhoneCodeDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(resId);
            negativeListener = listener;
            return this;
        }

        public PhoneCodeDialogBuilder setPositiveButton(int resId, PhoneCodeListener listener) {
            positiveText = context.getText(resId);
            positiveListener = listener;
            return this;
        }

        public PhoneCodeDialog create() {
            return new PhoneCodeDialog(this);
        }
    }
}
