package com.minebex.android.hbview.dialog;

import android.content.Context;

/**
 * The alert dialog under its other name; its builder takes the heading and the text as
 * resources (setMessage2, setTitle2), as HBAlertDialog's setMessage3 and setTitle3 take them.
 */
public class CommonAlertDialog extends HBAlertDialog {

    protected CommonAlertDialog(Context context) {
        super(context);
    }

    public static class AlertDialogBuilder extends HBAlertDialog.AlertDialogBuilder {
        private final Context context;

        public AlertDialogBuilder(Context context) {
            super(context);
            this.context = context;
        }

        public CommonAlertDialog.AlertDialogBuilder setMessage2(int messageId) {
            setMessage3(context.getText(messageId));
            return this;
        }

        public CommonAlertDialog.AlertDialogBuilder setTitle2(int titleId) {
            setTitle3(context.getText(titleId));
            return this;
        }
    }
}
