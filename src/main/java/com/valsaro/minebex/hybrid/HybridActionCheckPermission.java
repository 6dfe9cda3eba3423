/*
 * Reports which Android permissions the app holds, returning a status array with 1 for granted and
 * 0 for not, in the same order as the page's permissions list. doAction validates the input and
 * delegates to checkPermissions. checkPermissions normalizes each name, checks
 * REQUEST_INSTALL_PACKAGES through PackageManager.canRequestPackageInstalls on API 26 and up, and
 * asks PermissionUtils.hasSelfPermissions about the rest.
 */
package com.valsaro.minebex.hybrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

/**
 * 检查 android 权限
 */
public class HybridActionCheckPermission implements HybridAction {
    private HybridCallback mCallback;

    @Override
    public void doAction(JSONObject obj, WebView webview, final Context context, HybridCallback callback) {
        // Kept in a field because checkPermissions answers through it rather than through a
        // parameter.
        mCallback = callback;
        if (obj == null) {
            mCallback.actionDidFinish(new HybridActionError(0, ""), null);
            return;
        }
        try {
            // getJSONArray throws for a missing or non-array key, and the catch only prints the
            // trace, so the page gets no callback then.
            JSONArray permissions = obj.getJSONArray("permissions");
            if (null == permissions || permissions.length() == 0) {
                mCallback.actionDidFinish(new HybridActionError(0, ""), null);
                return;
            }
            checkPermissions(context, permissions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(23)
    private void checkPermissions(final Context context, JSONArray permissions) {
        JSONArray permissionJSONArray = new JSONArray();
        for (int i = 0; i < permissions.length(); i++) {
            String permission = permissions.optString(i);
            // Short names get the prefix added, so CAMERA becomes android.permission.CAMERA, while
            // full names are left as they are.
            if (!TextUtils.isEmpty(permission) && !permission.contains("android.permission.")) {
                permission = "android.permission." + permission;
            }

            String[] permissionArr = {permission};
            // Install permission is checked through canRequestPackageInstalls instead of a
            // runtime-permission check; below API 26 it is always reported as 0.
            if (permission.contains("REQUEST_INSTALL_PACKAGES")) {
                if (Build.VERSION.SDK_INT >= 26) {
                    // Uses the application context from AppContextHolder rather than the context
                    // passed in.
                    PackageManager packageManager = AppContextHolder.context.getPackageManager();
                    boolean hasInstallPermission = packageManager.canRequestPackageInstalls();
                    permissionJSONArray.put(hasInstallPermission ? 1 : 0);
                } else {
                    permissionJSONArray.put(0);
                }
            } else {
                if (PermissionUtils.hasSelfPermissions(context, permissionArr)) {
                    permissionJSONArray.put(1);
                } else {
                    permissionJSONArray.put(0);
                }
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("status", permissionJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallback.actionDidFinish(null, json);
    }
}
