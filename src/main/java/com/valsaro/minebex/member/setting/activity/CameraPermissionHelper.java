/*
 * Checks for the camera permission and opens the activity's camera when it is held; otherwise it
 * requests it with request code 5. The activity forwards the result back here, and the same code 5
 * picks which branch of the result handling applies.
 */
package com.valsaro.minebex.member.setting.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {

  private static final String[] PERMISSIONS = { "android.permission.CAMERA" };

  static void requestCameraPermission(SelfInfoActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
      activity.openCamera();
    } else {
      ActivityCompat.requestPermissions(activity, PERMISSIONS, 5);
    }
  }

  static void handlePermissionResult(SelfInfoActivity activity, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 5:
        // When the app targets below API 23 the grant results are not used; the permission is
        // checked directly instead, and a missing permission shows the tip.
        if (activity.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
          activity.showCameraPermissionTip();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.openCamera();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
          activity.showCameraPermissionDenied();
        } else {
          activity.showCameraPermissionTip();
        }
        break;
      default:
        break;
    }
  }
}
