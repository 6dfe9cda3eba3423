/*
 * Gates the front and back ID-card scans of IDCardVerifyActivity behind the camera permission. If
 * the permission is already held, each request method starts its scan at once. Otherwise it asks
 * the system with its own request code: 2 for the front side, 3 for the back. The activity must
 * pass the system result to onRequestPermissionsResult, which uses that code to resume the
 * matching scan or report the denial.
 */
package com.calnerex.beidai.ocr;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class IdCardCameraPermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Holds the same single camera permission as CAMERA_PERMISSIONS; only the back-side path
     * (request code 3) reads this array.
     */
    private static final String[] CAMERA_PERMISSIONS_ALT = {Manifest.permission.CAMERA};

    static void requestCameraPermission(IDCardVerifyActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.startFrontScan();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 2);
        }
    }

    static void requestCameraPermissionAlt(IDCardVerifyActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS_ALT)) {
            activity.startBackScan();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS_ALT, 3);
        }
    }

    /**
     * On targets below Android M the live permission state is checked instead of grantResults.
     * Otherwise a full grant resumes the scan, and a denial the system would no longer explain
     * with a rationale is reported as never-ask-again. Codes other than 2 and 3 are ignored.
     */
    static void onRequestPermissionsResult(IDCardVerifyActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
                    activity.onCameraPermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startFrontScan();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                        activity.onCameraPermissionNeverAskAgain();
                    } else {
                        activity.onCameraPermissionDenied();
                    }
                }
                break;
            case 3:
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS_ALT)) {
                    activity.onCameraPermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startBackScan();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS_ALT)) {
                        activity.onCameraPermissionNeverAskAgain();
                    } else {
                        activity.onCameraPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
