/*
 * Asks for the CAMERA runtime permission for UserProfileActivity. requestCamera opens the camera
 * at once if the permission is held, or else asks for it with request code 7.
 * onRequestCameraResult turns the answer into openCamera or a permission message.
 */
package com.calnerex.beidai.setting.activity;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    private final static String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    static void requestCamera(UserProfileActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, cameraPermissions)) {
            target.openCamera();
            return;
        }
        ActivityCompat.requestPermissions(target, cameraPermissions, 7);
    }

    static void onRequestCameraResult(UserProfileActivity target, int requestCode, int[]
            grantResults) {
        switch (requestCode) {
            case 7:
                // When the app targets below M, the live permission state is checked instead of
                // grantResults, and showing the hint is the outcome when it is missing.
                if ((target.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target,
                        cameraPermissions))) {
                    target.showCameraPermissionHint();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    // No rationale after a denial, as after "don't ask again", goes to the denied
                    // message; otherwise the hint is shown.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {
                        target.showCameraPermissionDenied();
                    } else {
                        target.showCameraPermissionHint();
                    }
                }
                break;
        }
    }
}
