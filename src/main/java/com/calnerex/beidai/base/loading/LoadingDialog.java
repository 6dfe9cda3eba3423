package com.calnerex.beidai.base.loading;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The Beidai pages' loading indicator: the app's loading dialog with an optional message. When it
 * is finishable, pressing back closes it together with the page that showed it.
 */
public class LoadingDialog extends com.valsaro.minebex.views.LoadingDialog {

    public LoadingDialog(final Context context, String message, boolean finishable) {
        super(context, message);
        setCancelable(finishable);
        if (finishable) {
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }

    public void startLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void stopLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
