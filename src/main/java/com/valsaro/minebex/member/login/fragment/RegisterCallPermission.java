/*
 * Checks the CALL_PHONE permission that RegisterWechatFragment.dialServiceTel needs for its
 * ACTION_CALL intent, using request code 3. requestCallPhone dials at once if the permission is
 * held, and otherwise requests it. The fragment forwards onRequestPermissionsResult here, and
 * handleCallPermissionResult ignores any other code. It dials after a grant, or shows one of the
 * fragment's two denial messages.
 */
package com.valsaro.minebex.member.login.fragment;

import android.Manifest;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

final class RegisterCallPermission {

    private static final String[] callPermissions = {Manifest.permission.CALL_PHONE};

    static void requestCallPhone(RegisterWechatFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPermissions)) {
            fragment.dialServiceTel();
        } else {
            // Code 3 comes back through RegisterWechatFragment.onRequestPermissionsResult and must
            // equal the case below.
            fragment.requestPermissions(callPermissions, 3);
        }
    }

    static void handleCallPermissionResult(RegisterWechatFragment fragment,
                                           int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3:
                // Android 6.0 以下手动通知用户授权
                if (fragment.getActivity().getApplicationInfo().targetSdkVersion < 23
                        && !PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPermissions)) {
                    // For a target below 23 the grant array is not read; a missing permission goes
                    // straight to the denial message.
                    fragment.showCallPermissionDenied();
                    break;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 用户允许权限
                    fragment.dialServiceTel();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), callPermissions)) {
                        // denied and no ask
                        fragment.showCallPermissionRationale();
                    } else {
                        // denied
                        fragment.showCallPermissionDenied();
                    }
                }
                break;
            default:
        }
    }
}
