/*
 * Asks the user to confirm dialling a number from the page, then opens the dialer. doAction stores
 * the callback and number in fields and builds an AlertDialog whose positive button calls
 * startCall. startCall launches ACTION_DIAL and answers the page. A second request while the
 * dialog is showing only updates the fields, and the negative button dismisses the dialog without
 * any callback.
 */
package com.valsaro.minebex.hybrid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 拨打电话
 */
public class HybridActionCallPhone implements HybridAction {

    private HybridCallback mCallback;
    private AlertDialog mAlertDialog;
    private String mPhoneNum = "";

    @Override
    public void doAction(JSONObject obj, WebView webview, final Context context, HybridCallback callback) {
        // The fields are overwritten before the showing check, so a repeated call replaces the
        // callback and number that the open dialog's button will use.
        mCallback = callback;
        if (obj != null) {
            // With a null obj, the number from an earlier call is kept.
            mPhoneNum = obj.optString("phone");
        }

        if (mAlertDialog != null && mAlertDialog.isShowing()) return;

        mAlertDialog = new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(mPhoneNum)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startCall(context, mPhoneNum);
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        mAlertDialog.show();
    }

    private void startCall(Context context, String num) {
        // Checks the field rather than num; when called from the dialog, both hold the same value.
        if (TextUtils.isEmpty(mPhoneNum)) return;
        final Intent i = new Intent(Intent.ACTION_DIAL,
                Uri.parse(("" + num)));
        try {
            context.startActivity(i);
        } catch (Exception e) {
            // A failed launch, for example when no app handles the intent, is reported to Bugly,
            // and the page is still answered with no error.
            CrashReport.postCatchedException(e);
        }
        if (mCallback != null) {
            mCallback.actionDidFinish(null, null);
        }
    }

}
