package com.valsaro.minebex.order.rating;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import b.a.a_2;
import b.a.b_2;

import java.lang.ref.WeakReference;

final class AppendRatingPermissions {
    /**
     * Shared by the check and the request so both name the same permission.
     */
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
    /**
     * Static, so it holds one pending launch at a time; a second request before the result
     * replaces the first. It is cleared after every result for request code 2.
     */
    private static a_2 pendingCallback;

    static void startWithCamera(AppendRatingActivity activity, Activity act, int rowPosition, int position) {
        if (b_2.a((Context) activity, cameraPermissions)) {
            activity.launchCamera(act, rowPosition, position);
        } else {
            pendingCallback = new AppendRatingPermissionCallback(activity, act, rowPosition, position);
            // Request code 2 must match the case in handlePermissionResult, or the pending launch
            // never runs.
            ActivityCompat.requestPermissions(activity, cameraPermissions, 2);
        }
    }

    static void handlePermissionResult(AppendRatingActivity activity, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 2:
                if(b_2.a(activity) < 23 && !b_2.a((Context) activity, cameraPermissions)) {
                    activity.showCameraPermissionRationale();
                    break;
                }
                // The camera launches only through the stored callback.
                if(b_2.a(grantResults)) {
                    if(pendingCallback != null) {
                        pendingCallback.a();
                    }
                } else if(!b_2.a(activity, cameraPermissions)) {
                    activity.showCameraPermissionDenied();
                } else {
                    activity.showCameraPermissionRationale();
                }

                pendingCallback = null;
                break;
            default:
                break;
        }
    }

    private static final class AppendRatingPermissionCallback implements a_2 {
        /**
         * Only the rating activity is weakly held. If it is gone, the callback does nothing.
         */
        private final WeakReference<AppendRatingActivity> activityRef;
        private final Activity activity;
        private final int rowPosition;
        private final int position;

        private AppendRatingPermissionCallback(AppendRatingActivity ratingActivity, Activity activity, int rowPosition, int position) {
            this.activityRef = new WeakReference<>(ratingActivity);
            this.activity = activity;
            this.rowPosition = rowPosition;
            this.position = position;
        }

        @Override
        public void a() {
            AppendRatingActivity ratingActivity = this.activityRef.get();
            if(ratingActivity != null) {
                ratingActivity.launchCamera(activity, rowPosition, position);
            }

        }
    }
}
