package com.calnerex.beidai.earn;

import android.content.Context;

import b.a.b_2;

final class EarnCameraPermission {

    private static final String[] CAMERA_PERMISSIONS = new String[]{android.Manifest.permission.CAMERA};

    /**
     * Routes a permission result back to the fragment. Only request code 1, the camera request, is
     * handled; any other code is ignored.
     */
    static void handleRequestPermissionsResult(EarnFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // camera permission request
            case 1:
                // This check runs before grantResults is read, so it can end in the denied message
                // without consulting the result array.
                if (b_2.a(target.getActivity()) < 23 &&
                        !b_2.a((Context) target.getActivity(), CAMERA_PERMISSIONS)) {
                    target.showDeniedForCamera();
                    return;
                }
                if (b_2.a(grantResults)) {
                    target.startCamera();
                } else {
                    if (!b_2.a(target.getActivity(), CAMERA_PERMISSIONS)) {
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
