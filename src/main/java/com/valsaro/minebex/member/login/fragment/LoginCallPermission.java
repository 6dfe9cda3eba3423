/*
 * Checks the CALL_PHONE permission before LoginWechatFragment dials, using request code 2.
 * requestCallPhone dials at once when the permission is held, and otherwise asks the system.
 * handleCallPermissionResult ignores other codes. It dials on a grant and shows the rationale
 * message when the system will no longer prompt. It shows the denied message in other denial
 * cases, and when a pre-23 target lacks the permission.
 */
package com.valsaro.minebex.member.login.fragment;

import android.Manifest;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

final class LoginCallPermission {
    private static final String[] callPermissions = { Manifest.permission.CALL_PHONE };

    static void requestCallPhone(LoginWechatFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPermissions)) {
            fragment.dialPhone();
        } else {
            fragment.requestPermissions(callPermissions, 2);
        }
    }

    static void handleCallPermissionResult(LoginWechatFragment fragment,
                                           int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Android 6.0 以下手动通知用户授权
                if (fragment.getActivity().getApplicationInfo().targetSdkVersion < 23
                        && !PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPermissions)) {
                    fragment.showPhonePermissionDenied();
                    break;
                }

                // Reached for targets of API 23 and above, or for a legacy target that already
                // holds the permission.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 用户允许权限
                    fragment.dialPhone();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), callPermissions)) {
                        // denied and no ask
                        fragment.showPhonePermissionRationale();
                    } else {
                        // denied
                        fragment.showPhonePermissionDenied();
                    }
                }
                break;
            default:
        }
    }
}
