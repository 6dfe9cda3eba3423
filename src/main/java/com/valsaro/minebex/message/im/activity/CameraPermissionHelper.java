/*
 * Gates photo capture in ChatActivity behind the camera permission: requestCameraPermission calls
 * takePhoto at once when the permission is held, and otherwise asks the system with request code
 * 0. handleRequestResult then turns the system's answer for that code into takePhoto,
 * showCameraRationale or showCameraDenied. The activity must forward its permission result here
 * with the same code, or the flow never reaches the photo.
 */
package com.valsaro.minebex.message.im.activity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper to ask camera permission.
 */
final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    /**
     * Check to see we have the necessary permissions for this app, and ask for them if we don't.
     */
    static void requestCameraPermission(ChatActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            ActivityCompat.requestPermissions(
                    activity
                    , CAMERA_PERMISSIONS
                    , 0);
        } else {
            activity.takePhoto();
        }
    }

    static void handleRequestResult(ChatActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed in requestCameraPermission; any other code falls
            // through with no action.
            case 0: {
                //高版本，不弹框，直接拒绝时
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
                    // Reached when the app targets an SDK below M and the camera is still not
                    // held; the grant array is not consulted in that case.
                    activity.showCameraRationale();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.takePhoto();
                } else {
                    // After a denial, false here means the system will not ask again (the user
                    // chose "don't ask again"), so the denied message is shown; true means a
                    // rationale can still be offered.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                        activity.showCameraDenied();
                    } else {
                        activity.showCameraRationale();
                    }
                }
                break;
            }
        }
    }
}
