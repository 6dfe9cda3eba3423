/*
 * Checks the CALL_PHONE permission before ForgetFragment dials its service number.
 * requestCallPhone calls callServiceTel at once when the permission is held, and otherwise asks
 * the system with request code 1. The fragment must pass its permission result into
 * handleCallPermissionResult. That method acts only on code 1: it dials, or it shows a denial or
 * never-ask message.
 */
package com.valsaro.minebex.member.login.fragment;

import android.Manifest;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

final class ForgetCallPermission {

    private static final String[] callPermissions = {Manifest.permission.CALL_PHONE};

    static void requestCallPhone(ForgetFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPermissions)) {
            fragment.callServiceTel();
        } else {
            // Request code 1 must equal the case checked in handleCallPermissionResult, or the
            // result is ignored there.
            fragment.requestPermissions(callPermissions, 1);
        }
    }

    static void handleCallPermissionResult(ForgetFragment fragment,
                                           int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Android 6.0 以下手动通知用户授权
                if (fragment.getActivity().getApplicationInfo().targetSdkVersion < 23
                        && !PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPermissions)) {
                    fragment.showPhonePermissionTip();
                    break;
                }

                // verifyPermissions needs every entry in grantResults to be granted, and it is
                // reached only when the pre-23 branch above did not apply.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 用户允许权限
                    fragment.callServiceTel();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), callPermissions)) {
                        // denied and no ask
                        fragment.showPhonePermissionNeverAsk();
                    } else {
                        // denied
                        fragment.showPhonePermissionTip();
                    }
                }
                break;
            default:
        }
    }
}
