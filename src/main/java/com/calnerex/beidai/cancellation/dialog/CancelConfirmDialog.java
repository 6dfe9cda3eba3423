package com.calnerex.beidai.cancellation.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks once more before the account is cancelled: "暂不注销" keeps it, "确定注销" goes on. On the
 * first page (firstStep) the buttons call onPostpone and onConfirm; on the SMS page onDefer and
 * onConfirmCancel.
 */
public class CancelConfirmDialog {

    public static class CancelDialogListener {
        public void onPostpone() {
        }

        public void onConfirm() {
        }

        public void onDefer() {
        }

        public void onConfirmCancel() {
        }
    }

    private final AlertDialog.Builder builder;

    public CancelConfirmDialog(Context context, final boolean firstStep, String title, String content,
                               final CancelDialogListener listener) {
        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton("暂不注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (firstStep) {
                            listener.onPostpone();
                        } else {
                            listener.onDefer();
                        }
                    }
                })
                .setPositiveButton("确定注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (firstStep) {
                            listener.onConfirm();
                        } else {
                            listener.onConfirmCancel();
                        }
                    }
                });
    }

    public void show() {
        builder.show();
    }
}
