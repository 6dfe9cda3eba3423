/*
 * Gates camera launch for the append-rating screen behind the CAMERA runtime permission.
 * startWithCamera launches the camera at once when the permission is already held. Otherwise it
 * stores the target row and position in a static pending callback and asks the system, using
 * request code 2. The activity must pass its permission result to handlePermissionResult. That
 * method runs the stored callback on a grant, or has the activity show a rationale or a denied
 * message, and then clears the callback.
 */
package com.valsaro.minebex.order.rating;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class AppendRatingPermissions {
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
    /**
     * Holds one pending request at a time, so a second startWithCamera call before the result
     * arrives replaces the first.
     */
    private static GrantableRequest pendingCallback;

    static void startWithCamera(AppendRatingActivity activity, Activity act, int rowPosition, int position) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.launchCamera(act, rowPosition, position);
        } else {
            pendingCallback = new AppendRatingPermissionCallback(activity, act, rowPosition, position);
            ActivityCompat.requestPermissions(activity, cameraPermissions, 2);
        }
    }

    static void handlePermissionResult(AppendRatingActivity activity, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // Apps targeting below API 23 don't get reliable grant results here, so the real
                // permission state is checked and a missing permission leads to the rationale.
                // This early break skips the reset of pendingCallback below.
                if(activity.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
                    activity.showCameraPermissionRationale();
                    break;
                }
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    if(pendingCallback != null) {
                        pendingCallback.grant();
                    }
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                    activity.showCameraPermissionDenied();
                } else {
                    activity.showCameraPermissionRationale();
                }

                // The callback is cleared on every path that reaches here, so a later result with
                // code 2 cannot launch the camera again.
                pendingCallback = null;
                break;
            default:
                break;
        }
    }

    private static final class AppendRatingPermissionCallback implements GrantableRequest {
        private final WeakReference<AppendRatingActivity> activityRef;
        private final Activity activity;
        private final int rowPosition;
        private final int position;

        private AppendRatingPermissionCallback(AppendRatingActivity ratingActivity, Activity activity, int rowPosition, int position) {
            // The weak reference lets the static pending callback outlive the activity without
            // keeping it in memory.
            this.activityRef = new WeakReference<>(ratingActivity);
            this.activity = activity;
            this.rowPosition = rowPosition;
            this.position = position;
        }

        @Override
        public void grant() {
            AppendRatingActivity ratingActivity = this.activityRef.get();
            // If the activity has already been collected, the grant is dropped and no camera is
            // launched.
            if(ratingActivity != null) {
                ratingActivity.launchCamera(activity, rowPosition, position);
            }

        }
    }
}
