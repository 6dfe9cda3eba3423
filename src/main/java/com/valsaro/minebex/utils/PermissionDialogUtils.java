/*
 * Both show methods return null and show nothing when the activity is null or finishing. Otherwise
 * they build a dialog the user can leave only through its buttons, show it and return it. Every
 * path that ends without the settings page goes through cancelled, which tells the listener and
 * then, if asked, finishes the activity. The Listener is optional throughout.
 */
package com.valsaro.minebex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user a permission is missing. The dialog offers the app's system settings page
 * (confirm) or cancel; the tip only tells. With finishOnCancel, cancelling closes the screen.
 */
public class PermissionDialogUtils {

    /**
     * onConfirm follows the settings-page button, after that page is started; onCancel follows the
     * dialog's negative button or the tip's only button.
     */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /**
     * A null result means nothing was shown and no listener call will follow, so callers must
     * check it.
     */
    public static AlertDialog showPermissionDialog(final Activity activity, int messageRes,
                                                   final boolean finishOnCancel, final Listener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Not cancelable, so the back key and taps outside do not close it and the listener always
        // hears from a button.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The package URI opens this app's own details page; confirming never
                        // finishes the activity, whatever finishOnCancel says.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        cancelled(activity, finishOnCancel, listener);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Its single button leads to cancelled, so a tip never calls onConfirm.
     */
    public static AlertDialog showPermissionTip(final Activity activity, int messageRes,
                                                final boolean finishOnCancel, final Listener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        cancelled(activity, finishOnCancel, listener);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The listener runs before finish() is requested; activity is non-null because both callers
     * return early on null.
     */
    private static void cancelled(Activity activity, boolean finishOnCancel, Listener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        if (finishOnCancel) {
            activity.finish();
        }
    }
}
