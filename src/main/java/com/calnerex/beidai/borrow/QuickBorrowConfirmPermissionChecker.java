package com.calnerex.beidai.borrow;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.calnerex.beidai.R;
import com.valsaro.minebex.utils.PermissionToast;

import permissions.dispatcher.PermissionUtils;

/**
 * Asks for the camera before QuickBorrowConfirmActivity starts the face check.
 */
final class QuickBorrowConfirmPermissionChecker {

    private static final int REQUEST_CAMERA = 1;
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private QuickBorrowConfirmPermissionChecker() {
    }

    /**
     * Starts the face check at once when the camera may be used; otherwise asks the system, whose
     * answer comes back through onRequestPermissionsResult.
     */
    static void startLivenessVerifyWithCheck(QuickBorrowConfirmActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA)) {
            activity.startLivenessVerify();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA, REQUEST_CAMERA);
        }
    }

    static void onRequestPermissionsResult(QuickBorrowConfirmActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.startLivenessVerify();
        } else {
            PermissionToast.show(activity, R.string.string_permission_camera);
        }
    }
}
