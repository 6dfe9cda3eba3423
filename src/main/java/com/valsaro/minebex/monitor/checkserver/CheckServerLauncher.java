/*
 * Checks the server-status endpoint off the main thread and, when it reports status 0, moves the
 * app to a status screen. It also starts CheckServerService, which keeps polling while the status
 * is 0. runCheckInBackground hands checkAndStart to TaskExecutor, so the blocking StringRequest
 * never runs on the caller's thread. checkAndStart then returns to the UI thread through the
 * current activity to open either a dev-mode web page or CheckServerActivity. showRecoverDialog is
 * a separate one-button dialog whose button runs the caller's listener.
 */
package com.valsaro.minebex.monitor.checkserver;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbview.dialog.CommonAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.activity.CheckServerActivity;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.net.StringRequest;
import com.valsaro.minebex.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CheckServerLauncher {

    /**
     * Must run off the main thread because StringRequest.execute blocks. Any network, JSON or
     * number failure is swallowed by the catch, and the app stays where it is.
     */
    private static void checkAndStart() {
        try {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            String statusUrl = ConfigManager.getInstance().getCheckServerUrl();
            final HashMap<String, String> map = (HashMap<String, String>) JsonUtils.fromJson(
                    (String) new StringRequest(statusUrl).execute(), type);
            if (map != null) {
                String status = map.get("status");
                // Only an exact 0 switches screens. An empty status passes isDigitsOnly but makes
                // parseInt throw, and so does a digit string beyond int range; both end in the
                // catch.
                if (TextUtils.isDigitsOnly(status) && Integer.parseInt(status) == 0)  {
                    Activity activity = AppContextHolder.getCurrentActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity is read again on the UI thread because the one seen
                                // on the worker thread may be gone by the time this runs.
                                Activity activity = AppContextHolder.getCurrentActivity();
                                if (activity != null) {
                                    // The service is started before navigating, so polling for
                                    // recovery continues after the task is cleared.
                                    activity.startService(new Intent(activity, CheckServerService.class));

                                    String url = map.get("url");
                                    // The web page is used only in dev mode and only with a
                                    // non-empty url from the response; otherwise the native screen
                                    // opens.
                                    if (!TextUtils.isEmpty(url) && AppConstants.devMode) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", url);
                                        // NEW_TASK together with CLEAR_TASK removes the current
                                        // task's activities, so back cannot return to earlier
                                        // screens.
                                        HBRouter.open(activity, Uri.parse("shopapp://bb/base/webview_checkserver"), bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    } else {
                                        Intent intent = new Intent(activity, CheckServerActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        activity.startActivity(intent);
                                    }

                                }

                            }
                        });
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后台运行自动监控服务器状态
     */
    public static void runCheckInBackground() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                checkAndStart();
            }
        });
    }


    public static void showRecoverDialog(Context context, DialogInterface.OnClickListener listener) {
        new CommonAlertDialog.AlertDialogBuilder(context)
                .setMessage2(R.string.check_server_recover_hint)
                .setTitle2(R.string.dialog_title_default)
                .setNegativeButton(R.string.dialog_btn_sure, listener)
                .show();
    }


}
