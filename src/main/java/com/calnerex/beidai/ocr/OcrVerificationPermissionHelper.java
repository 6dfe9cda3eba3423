/*
 * Gates opening a verification step in OcrVerificationActivity behind the camera permission. A
 * held permission opens the step at once; otherwise the request uses code 6, and the activity
 * forwards the result back here.
 */
package com.calnerex.beidai.ocr;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class OcrVerificationPermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    static void requestCameraPermission(OcrVerificationActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.startFaceAuthActivity();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 6);
        }
    }

    static void onRequestPermissionsResult(OcrVerificationActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 6:
                // On pre-M targets the live permission state decides. After a denial, a false
                // rationale flag leads to showCameraPermissionRationale and a true one to
                // showCameraPermissionTip.
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
                    activity.showCameraPermissionTip();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startFaceAuthActivity();
                } else {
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
