package com.valsaro.minebex.member.login.fragment;

import android.Manifest;
import android.content.Context;

import b.a.b_2;

/**
 * Runtime CALL_PHONE flow for ForgetFragment. It dials at once when the permission is already
 * held. Otherwise it requests it with code 1, which handleCallPermissionResult matches.
 */
final class ForgetCallPermission {

    private static final String[] callPermissions = {Manifest.permission.CALL_PHONE};

    static void requestCallPhone(ForgetFragment fragment) {
        if (b_2.a((Context) fragment.getActivity(), callPermissions)) {
            fragment.dialServiceTel();
        } else {
            // Code 1 is kept apart from the login (2) and register (3) flows.
            fragment.requestPermissions(callPermissions, 1);
        }
    }

    static void handleCallPermissionResult(ForgetFragment fragment,
                                           int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Android 6.0 以下手动通知用户授权
                if (b_2.a(fragment.getActivity()) < 23
                        && !b_2.a((Context) fragment.getActivity(), callPermissions)) {
                    fragment.showCallPermissionDenied();
                    break;
                }

                // Any result other than a grant falls through to the toast branches.
                if (b_2.a(grantResults)) {
                    // 用户允许权限
                    fragment.dialServiceTel();
                } else {
                    if (!b_2.a(fragment.getActivity(), callPermissions)) {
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
