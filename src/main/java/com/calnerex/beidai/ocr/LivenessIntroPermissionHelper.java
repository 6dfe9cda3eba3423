/*
 * Gates starting the liveness check from LivenessIntroFragment behind the camera permission. A
 * held permission starts the check at once. Otherwise the fragment itself requests it with code 5,
 * so the result comes back to that fragment, which forwards it to onRequestPermissionsResult.
 */
package com.calnerex.beidai.ocr;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class LivenessIntroPermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Needs an attached fragment, since the permission check runs against its activity.
     */
    static void requestCameraPermission(LivenessIntroFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.startLivenessCheck();
        } else {
            fragment.requestPermissions(CAMERA_PERMISSIONS, 5);
        }
    }

    static void onRequestPermissionsResult (LivenessIntroFragment fragment,
                                            int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 5:
                // Below Android M targets the actual permission state decides. After a denial, a
                // false rationale flag is taken as never-ask-again.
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
