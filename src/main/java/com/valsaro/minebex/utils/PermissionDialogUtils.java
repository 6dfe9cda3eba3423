package com.valsaro.minebex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user that a permission was refused and offers the app's system settings, where it is
 * given.
 */
public class PermissionDialogUtils {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /**
     * With finishOnCancel, cancelling also closes the activity; listener may be null.
     */
    public static void showPermissionDialog(final Activity activity, int messageRes, final boolean finishOnCancel,
                                            final Listener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        if (finishOnCancel) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
