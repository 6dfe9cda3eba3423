/*
 * Runs two SelectPicActivity actions only once their runtime permission is held. Each check method
 * either runs its action at once or asks for the permission under its own request code. The
 * activity must pass its permission result to onRequestPermissionsResult, which reruns the action
 * that matches the code only when the grant succeeds. The album flag is kept in a static field
 * while the request is open.
 */
package com.valsaro.minebex.selectpic;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Asks for the storage before SelectPicActivity lists the albums, and for the camera before it
 * takes a photo; a refused permission leaves the picker as it is.
 */
final class SelectPicPermissions {

    private static final int REQUEST_SHOWALBUMLIST = 0;
    private static final int REQUEST_CAPTUREIMAGE = 1;
    private static final String[] PERMISSION_SHOWALBUMLIST = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] PERMISSION_CAPTUREIMAGE = {Manifest.permission.CAMERA};
    /**
     * This is the flag of the last album request that needed a permission; it is read back when
     * the result arrives. Being static, it is shared by every activity.
     */
    private static boolean pendingJumpAlbum;

    private SelectPicPermissions() {
    }

    static void showAlbumListWithCheck(SelectPicActivity target, boolean isJumpAlbum) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWALBUMLIST)) {
            target.showAlbumList(isJumpAlbum);
        } else {
            pendingJumpAlbum = isJumpAlbum;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWALBUMLIST, REQUEST_SHOWALBUMLIST);
        }
    }

    static void captureImageWithCheck(SelectPicActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
            target.captureImage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }
    }

    static void onRequestPermissionsResult(SelectPicActivity target, int requestCode, int[] grantResults) {
        if (!PermissionUtils.verifyPermissions(grantResults)) {
            return;
        }
        // Results with any other request code fall through and do nothing.
        if (requestCode == REQUEST_SHOWALBUMLIST) {
            target.showAlbumList(pendingJumpAlbum);
        } else if (requestCode == REQUEST_CAPTUREIMAGE) {
            target.captureImage();
        }
    }
}
