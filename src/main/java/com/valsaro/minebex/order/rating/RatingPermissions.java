/*
 * Gates camera launch for the rating screen behind the CAMERA runtime permission, using request
 * code 3. When the permission is held, startWithCamera launches the camera directly. Otherwise it
 * keeps a static pending callback with the row and position and requests the permission.
 * handlePermissionResult must receive the activity's forwarded result. On a grant it runs the
 * callback. On a denial it asks the activity for either the denied message or the rationale, and
 * then clears the callback. The callback's proceed re-issues the same request, for example after
 * the rationale is accepted.
 */
package com.valsaro.minebex.order.rating;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class RatingPermissions {
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
    /**
     * Shared across calls, so only the latest camera request survives until its result arrives.
     */
    private static GrantableRequest pendingCallback;

    static void startWithCamera(RatingActivity ratingActivity, Activity activity, int rowPosition, int position) {
        if (PermissionUtils.hasSelfPermissions(ratingActivity, cameraPermissions)) {
            ratingActivity.launchCamera(activity, rowPosition, position);
        } else {
            pendingCallback = new RatingPermissionCallback(ratingActivity, activity, rowPosition, position);
            ActivityCompat.requestPermissions(ratingActivity, cameraPermissions, 3);
        }
    }

    static void handlePermissionResult(RatingActivity activity, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 3:
                // Below target API 23 the grant array isn't trusted, so the actual permission is
                // queried, and a missing one shows the rationale. This path returns before
                // pendingCallback is cleared.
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

                // The callback is reset after it is handled, so a stale result with code 3 does
                // nothing.
                pendingCallback = null;
                break;
            default:
                break;
        }
    }

    private static final class RatingPermissionCallback implements GrantableRequest {
        private final WeakReference<RatingActivity> activityRef;
        private final Activity activity;
        private final int rowPosition;
        private final int position;

        private RatingPermissionCallback(RatingActivity ratingActivity, Activity activity, int rowPosition, int position) {
            // Held weakly so the static pending field does not pin the activity in memory.
            this.activityRef = new WeakReference<>(ratingActivity);
            this.activity = activity;
            this.rowPosition = rowPosition;
            this.position = position;
        }

        @Override
        public void grant() {
            RatingActivity ratingActivity = this.activityRef.get();
            if(ratingActivity != null) {
                ratingActivity.launchCamera(activity, rowPosition, position);
            }

        }

        @Override
        public void proceed() {
            RatingActivity ratingActivity = this.activityRef.get();
            if (ratingActivity != null) {
                ActivityCompat.requestPermissions(ratingActivity, cameraPermissions, 3);
            }
        }

        @Override
        public void cancel() {
        }
    }
}
