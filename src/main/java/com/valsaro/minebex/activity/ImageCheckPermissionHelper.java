/*
 * Puts ImageCheckActivity.loadImage behind the storage read permission. loadImageWithPermission
 * loads at once when the permission is held; otherwise it remembers the url and asks. The activity
 * must pass its permission result to onRequestPermissionsResult, which then loads the remembered
 * url or reports a refusal.
 */
package com.valsaro.minebex.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Asks for storage before ImageCheckActivity reads the image to check.
 */
final class ImageCheckPermissionHelper {

    private static final int REQUEST_LOADIMAGE = 0;
    private static final String[] PERMISSION_LOADIMAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * A static field shared by every caller, so each new request overwrites it; it is cleared once
     * a result arrives.
     */
    private static String pendingUrl;

    private ImageCheckPermissionHelper() {
    }

    static void loadImageWithPermission(ImageCheckActivity target, String url) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADIMAGE)) {
            target.loadImage(url);
        } else {
            pendingUrl = url;
            ActivityCompat.requestPermissions(target, PERMISSION_LOADIMAGE, REQUEST_LOADIMAGE);
        }
    }

    static void onRequestPermissionsResult(ImageCheckActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOADIMAGE) {
            return;
        }
        String url = pendingUrl;
        pendingUrl = null;
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.loadImage(url);
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADIMAGE)) {
            target.onStorageNeverAskAgain();
        } else {
            target.onStorageDenied();
        }
    }
}
