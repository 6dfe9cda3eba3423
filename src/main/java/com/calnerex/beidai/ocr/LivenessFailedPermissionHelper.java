/*
 * Gates retrying the liveness check in LivenessFailedFragment behind the camera permission. When
 * the camera is already allowed, the check starts directly. Otherwise the request goes through the
 * fragment with request code 4, so the result reaches the fragment, which must forward it here.
 */
package com.calnerex.beidai.ocr;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class LivenessFailedPermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * The fragment must be attached, because its activity is used for the permission check.
     */
    static void requestCameraPermission(LivenessFailedFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.startLivenessCheck();
        } else {
            fragment.requestPermissions(CAMERA_PERMISSIONS, 4);
        }
    }

    static void onRequestPermissionsResult (LivenessFailedFragment fragment,
                                            int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 4:
                // Pre-M targets are judged by the live permission state rather than grantResults.
                // After a denial, a missing rationale means the user chose never to be asked
                // again.
                if (fragment.getActivity().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
                    fragment.onCameraPermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.startLivenessCheck();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), CAMERA_PERMISSIONS)) {
                        fragment.onCameraPermissionNeverAskAgain();
                    } else {
                        fragment.onCameraPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
