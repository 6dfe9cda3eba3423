/*
 * Starts a bank card scanner for a web page and returns the scanned card number. doAction
 * registers this object on the hosting HybridEventSource and keeps the callback and a soft
 * reference to the activity. It then either launches BankCardScanActivity at once or first asks
 * for the camera permission. The permission answer arrives in onRequestPermissionsResult and the
 * scan result in onActivityResult, both delivered through the event source. Each success or
 * failure report made after registration also removes the listener again.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.calnerex.beidai.megvii.R;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridEventListener;
import com.valsaro.android.hbhybrid.HybridEventSource;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.hybrid.utils.HybridPermissionUtils;
import com.valsaro.minebex.utils.PermissionDialogUtils;
import com.megvii.bankcardlib.BankCardScanActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

/**
 * 银行卡识别
 */

public class HybridActionBankCardOcr implements HybridAction,
        HybridEventListener.PermissionResultListener,
        HybridEventListener.ActivityResultListener {
    /**
     * Request code for the camera permission; onRequestPermissionsResult ignores any other code.
     */
    private static final int REQUEST_CALL_CAMERA = 13;
    /**
     * Request code for the scanner activity; onActivityResult treats any other code as failure.
     */
    private static final int REQ_BANK_OCR = 125;
    private HybridActionCallback mCallback;
    /**
     * Held softly so the action does not keep the activity alive. A cleared reference is reported
     * as failure when the permission answer arrives.
     */
    private SoftReference<BaseActivity> activityRef;

    @Override
    public void doAction(JSONObject params, WebView webView, Context context,
                         HybridActionCallback callback) {

        // A blocked activity is reported as failure before any listener is registered, so there is
        // nothing to remove.
        if (context != null && context instanceof Activity) {
            if (HybridPermissionUtils.shouldBlock((Activity) context)) {
                callback.actionDidFinish(HybridActionError.getFailedError(),
                        null);
                return;
            }
        }

        // Registration must come before the permission request or scan starts, since their results
        // reach this object only through the event source.
        if (context instanceof HybridEventSource) {
            ((HybridEventSource) context).addListener(this);
        }
        mCallback = callback;
        // The cast needs context to be a BaseActivity.
        activityRef = new SoftReference<>((BaseActivity) context);
        startBankCardOcrWithCheckPermission(activityRef.get());

    }

    /**
     * TargetApi M covers Activity.requestPermissions, which exists from API 23. With the
     * permission already held, the scan starts at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startBankCardOcrWithCheckPermission(Context context) {
        if (PermissionUtils.hasSelfPermissions(context, new String[]{Manifest.permission.CAMERA})) {
            startBankCardOcr(context);
        } else {
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA},
                        REQUEST_CALL_CAMERA);
            }
        }
    }


    /**
     * The scanner's result comes back in onActivityResult under REQ_BANK_OCR.
     */
    private void startBankCardOcr(Context context) {
        Intent intent = new Intent(context, BankCardScanActivity.class);
        ((Activity) context).startActivityForResult(intent, REQ_BANK_OCR);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A missing or cleared activity reference leaves no screen to continue on, so failure is
        // reported.
        if (activityRef != null) {
            Context context = activityRef.get();
            if (context == null) {
                callbackError();
                return;
            }
            if (requestCode == REQUEST_CALL_CAMERA) {
                try {
                    // For apps targeting below API 23, the permission is rechecked directly
                    // instead of trusting grantResults. If it is still missing, the camera
                    // permission dialog is shown and the method returns.
                    if (AppContextHolder.getApplication()
                            .getApplicationInfo()
                            .targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(context,
                            new String[]{Manifest.permission.CAMERA})) {
                        PermissionDialogUtils.showPermissionDialog((Activity) context,
                                R.string.string_permission_camera,
                                false,
                                null);
                        return;
                    }
                    // verifyPermissions needs each entry to be granted. On refusal, failure is
                    // reported first, and then the same camera permission dialog is shown in
                    // either rationale branch.
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        startBankCardOcr(context);
                    } else {
                        callbackError();
                        if (!PermissionUtils.shouldShowRequestPermissionRationale((Activity) context,
                                new String[]{Manifest.permission.CAMERA})) {
                            // 用户拒绝前往设置页面提示
                            PermissionDialogUtils.showPermissionDialog((Activity) context,
                                    R.string.string_permission_camera,
                                    false,
                                    null);
                        } else {
                            // 申请权限失败，每次都显示dialog提醒用户
                            PermissionDialogUtils.showPermissionDialog((Activity) context,
                                    R.string.string_permission_camera,
                                    false,
                                    null);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in this handling is sent to the crash reporter as a caught
                    // exception instead of crashing.
                    CrashReport.postCatchedException(e);
                }
            }

        } else {
            callbackError();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan finishes with a result. A cancelled scan, or any other request
        // code reaching this listener, reports failure and unregisters.
        if (requestCode == REQ_BANK_OCR && resultCode == Activity.RESULT_OK) {
            // The scanner returns the number in the bankNum extra, which is passed to the page as
            // bank_num.
            String bankNum = data.getStringExtra("bankNum");
            JSONObject result = new JSONObject();
            try {
                result.put("bank_num", bankNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallback.actionDidFinish(null, result);
            if (activityRef != null
                    && activityRef.get() instanceof HybridEventSource
            ) {
                ((HybridEventSource) activityRef.get()).removeListener(this);
            }
        } else {
            callbackError();
        }
    }

    /**
     * Unregisters before reporting so that later results no longer reach this action. The null
     * check covers a failure that arrives before doAction stored a callback.
     */
    private void callbackError() {
        if (activityRef != null
                && activityRef.get() instanceof HybridEventSource) {
            ((HybridEventSource) activityRef.get()).removeListener(this);
        }
        if (mCallback != null) {
            mCallback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
