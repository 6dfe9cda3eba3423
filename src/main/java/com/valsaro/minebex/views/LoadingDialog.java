/*
 * A loading dialog with an optional message and an optional countdown that closes it
 * automatically. The message is shown only when it is non-empty, either at onCreate or later
 * through setMessage. setCountdown stores the seconds and makes the dialog non-cancelable, and
 * show starts a one-second handler loop that counts down and dismisses the dialog at zero.
 */
package com.valsaro.minebex.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valsaro.minebex.base.R;

/**
 * 加载中提示对话框，可设置倒计时自动关闭。
 *
 */
public class LoadingDialog extends Dialog {
    private String message = null;
    private TextView messageView;
    private int secondsLeft;

    /**
     * Each message takes one second off; with setCountdown(3), ticks at 1, 2 and 3 s leave 2, 1
     * and then 0, which dismisses. secondsLeft is not reset, so a second show after that has no
     * countdown. A negative value dismisses after the first tick.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            secondsLeft--;
            if (secondsLeft <= 0) {
                LoadingDialog.this.dismiss();
            } else {
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };


    @Deprecated
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Deprecated
    public LoadingDialog(Context context, int theme, String msg) {
        super(context, theme);
        message = msg;
    }

    /**
     * Uses the default loading theme and shows no message.
     */
    public LoadingDialog(Context context) {
        this(context, (String) null);
    }

    public LoadingDialog(Context context, String msg) {
        this(context, R.style.Theme_Minebex_LoadingViewDialog, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_loading);
        // Outside touches never close the dialog; only setCountdown changes whether Back can.
        this.setCanceledOnTouchOutside(false);

        messageView = (TextView) findViewById(R.id.text_loading);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

    }

    @Override
    public void show() {
        super.show();
        // Removing the pending tick first keeps a repeated show from running two countdown chains.
        countdownHandler.removeMessages(0);
        if (secondsLeft != 0) {
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 可以在显示dialog前调用改变内容，也可以在show之后重置内容
     */
    public void setMessage(String msg) {
        message = msg;
        // A null or empty msg only updates the field; the view keeps whatever it shows now.
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    /**
     * 设置倒计时秒数，非0时对话框不可取消，显示后倒计时结束自动关闭。
     */
    public void setCountdown(int seconds) {
        secondsLeft = seconds;

        // Zero leaves the cancelable setting as it was and does not turn cancelling back on.
        if (secondsLeft != 0) {
            setCancelable(false);
        }
    }
}
