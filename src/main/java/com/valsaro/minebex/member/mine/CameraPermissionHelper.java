/*
 * Requests the Android camera permission for MineFragment and reports the outcome back to it.
 * requestCameraPermission opens the camera at once when the permission is held, and otherwise
 * starts a request with code 4. handleCameraPermissionResult acts only on that same code.
 */
package com.valsaro.minebex.member.mine;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    static void requestCameraPermission(MineFragment fragment) {
        if(PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.openCamera();
        } else {
            fragment.requestPermissions(CAMERA_PERMISSIONS, 4);
        }

    }

    static void handleCameraPermissionResult(MineFragment fragment, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 4:
                // For apps targeting below API 23, the current permission state is checked instead
                // of grantResults.
                if (fragment.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
                    fragment.showCameraDeniedToast();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        fragment.openCamera();
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), CAMERA_PERMISSIONS)) {
                        fragment.showCameraRationale();
                    } else {
                        fragment.showCameraDeniedToast();
                    }
                }
            default:
        }
    }
}
