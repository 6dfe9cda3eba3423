/*
 * Wraps the runtime request for the CALL_PHONE permission around OlderPhoneVerifyFragment.
 * requestCallPhonePermission calls the fragment's callServiceTel at once when the permission is
 * held, or else asks for it with request code 0. handlePermissionResult, fed from the fragment's
 * permission callback, turns the results for that code into a call, a denied notice or a
 * rationale.
 */
package com.valsaro.minebex.member.accountandsecurity.fragment;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.PermissionUtils;

/**
 * 拨打电话权限申请
 */
final class CallPhonePermissionHelper {
    private static final String[] callPhonePermissions = new String[] {Manifest.permission.CALL_PHONE};


    static void requestCallPhonePermission(OlderPhoneVerifyFragment fragment) {
        if(PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPhonePermissions)){
            //有权限，直接拨打电话
            fragment.callServiceTel();
            return;
        }
        //申请权限
        fragment.requestPermissions(callPhonePermissions, 0);
    }

    static void handlePermissionResult(OlderPhoneVerifyFragment fragment,int requestCode, int[] grantResults) {
        switch (requestCode){
            // Only request code 0, the one sent by requestCallPhonePermission, is handled; other
            // codes do nothing.
            case 0:
                // For an app targeting below API 23 that still lacks the permission, the grant
                // results are not consulted and the rationale is shown directly.
                if(fragment.getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                        || PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPhonePermissions)) {
                    //目标版本大于等于23或者已经授权过相关权限
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        //权限申请成功，开始拨打电话
                        fragment.callServiceTel();
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), callPhonePermissions)) {
                        // After a refusal, a false rationale flag is taken to mean asking again
                        // will not show a dialog, so the denied notice is shown instead.
                        fragment.showCallPermissionDenied();
                    } else {
                        fragment.showCallPermissionRationale();
                    }
                } else {
                    //目标版本小于23且未授权，进行提示
                    fragment.showCallPermissionRationale();
                }
                break;
        }
    }
}
