/*
 * Passes the result of a permission request back to an EarnFragment, handling only request code 1,
 * which asks for the camera permission. If the app targets a version below Android M and the
 * camera permission is missing, the result counts as denied. Otherwise, granted results start the
 * camera. On a refusal, the fragment shows the never-ask message when no rationale may be shown,
 * and the denied message when one may.
 */
package com.calnerex.beidai.earn;

import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class EarnCameraPermission {

    private static final String[] CAMERA_PERMISSIONS = new String[]{android.Manifest.permission.CAMERA};

    static void handleRequestPermissionsResult(EarnFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // camera permission request
            case 1:
                if (target.getActivity().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
                    target.showDeniedForCamera();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), CAMERA_PERMISSIONS)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.showDeniedForCamera();
                    }
                }
                break;
            default:
                break;
        }
    }
}
