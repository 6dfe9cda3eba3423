package com.valsaro.minebex.order.rating;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import b.a.a_2;
import b.a.b_2;

import java.lang.ref.WeakReference;

final class RatingPermissions {
    /**
     * Shared by the check and the request so both name the same permission.
     */
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
    /**
     * Static, so only one pending launch is held at a time; a newer request replaces it. It is
     * cleared after every result for request code 3.
     */
    private static a_2 pendingCallback;

    static void startWithCamera(RatingActivity ratingActivity, Activity activity, int rowPosition, int position) {
        if (b_2.a((Context) ratingActivity, cameraPermissions)) {
            ratingActivity.launchCamera(activity, rowPosition, position);
        } else {
            pendingCallback = new RatingPermissionCallback(ratingActivity, activity, rowPosition, position);
            // Request code 3 must match the case in handlePermissionResult. It differs from the
            // append-rating screen's code 2.
            ActivityCompat.requestPermissions(ratingActivity, cameraPermissions, 3);
        }
    }

    static void handlePermissionResult(RatingActivity activity, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 3:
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

    private static final class RatingPermissionCallback implements a_2 {
        /**
         * Only the rating activity is weakly held. If it is gone, the callback does nothing.
         */
        private final WeakReference<RatingActivity> activityRef;
        private final Activity activity;
        private final int rowPosition;
        private final int position;

        private RatingPermissionCallback(RatingActivity ratingActivity, Activity activity, int rowPosition, int position) {
            this.activityRef = new WeakReference<>(ratingActivity);
            this.activity = activity;
            this.rowPosition = rowPosition;
            this.position = position;
        }

        @Override
        public void a() {
            RatingActivity ratingActivity = this.activityRef.get();
            if(ratingActivity != null) {
                ratingActivity.launchCamera(activity, rowPosition, position);
            }

        }
    }
}
