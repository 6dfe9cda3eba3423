/*
 * Checks and requests the camera permission that QuickBorrowActivity needs before liveness
 * verification. requestCameraPermission either opens verification at once or asks the system using
 * request code 0. The activity must pass the result back to onCameraPermissionResult with that
 * same code, which then opens verification or shows a tip or a rationale.
 */
package com.calnerex.beidai.borrow;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Handle the camera permission.
 */
final class CameraPermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    static void requestCameraPermission(QuickBorrowActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.openLivenessVerify();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 0);
        }
    }

    static void onCameraPermissionResult(QuickBorrowActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // For apps targeting below M, the real permission state is checked instead of
                // grantResults. A still-missing permission shows the tip and ends the case.
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
                    // targets below M and the permission is missing
                    activity.showCameraPermissionTip();
                    break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // permission is granted
                    activity.openLivenessVerify();
                } else {
                    // A denial picks between the two messages by the rationale flag. When the
                    // system reports no rationale to show, the rationale dialog appears; otherwise
                    // the tip does.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                        activity.showCameraPermissionRationale();
                    } else {
                        activity.showCameraPermissionTip();
                    }
                }
                break;
            default:
                break;
        }
    }
}
