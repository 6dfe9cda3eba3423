package com.valsaro.minebex.member.setting.activity;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Sends a camera tap either straight to openCamera or through a permission request.
 */
final class CameraPermissionHelper {

  private static final String[] PERMISSIONS = { "android.permission.CAMERA" };

  static void requestCameraPermission(SelfInfoActivity activity) {
    if (b.a.b_2.a((Context) activity, PERMISSIONS)) {
      activity.openCamera();
    } else {
      // Request code 5 must match the case in handlePermissionResult; results with other codes are
      // ignored.
      ActivityCompat.requestPermissions(activity, PERMISSIONS, 5);
    }
  }

  static void handlePermissionResult(SelfInfoActivity activity, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 5:
        if (b.a.b_2.a(activity) < 23 && !b.a.b_2.a((Context) activity, PERMISSIONS)) {
          activity.showCameraPermissionTip();
        } else if (b.a.b_2.a(grantResults)) {
          activity.openCamera();
        } else if (!b.a.b_2.a(activity, PERMISSIONS)) {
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
