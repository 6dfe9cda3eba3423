/*
 * Runs WebViewActivity.takePhoto behind a camera permission check. takePhotoWithPermissionCheck
 * calls it at once when the permission is granted; otherwise it remembers the activity and asks
 * the system. The activity must route its permission result to onRequestPermissionsResult, which
 * then takes the photo or reports the denial.
 */
package com.valsaro.minebex.compat;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

/**
 * Asks for the camera before WebViewActivity takes a photo for a page's file chooser.
 */
final class WebViewActivityPermissionsDispatcher {

    private static final int REQUEST_TAKEPHOTO = 0;
    private static final String[] PERMISSION_TAKEPHOTO = {Manifest.permission.CAMERA};
    /**
     * Weak so a pending request does not keep the activity alive. Being static, it holds only one
     * pending request at a time.
     */
    private static WeakReference<Activity> pendingActivity;

    private WebViewActivityPermissionsDispatcher() {
    }

    static void takePhotoWithPermissionCheck(WebViewActivity target, Activity activity) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
            target.takePhoto(activity);
        } else {
            pendingActivity = new WeakReference<>(activity);
            ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
        }
    }

    static void onRequestPermissionsResult(WebViewActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_TAKEPHOTO) {
            return;
        }
        Activity activity = pendingActivity == null ? null : pendingActivity.get();
        // Cleared before acting so a later result cannot reuse this activity.
        pendingActivity = null;
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (activity != null) {
                target.takePhoto(activity);
            }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPHOTO)) {
            target.onCameraNeverAskAgain();
        } else {
            target.onCameraDenied();
        }
    }
}
