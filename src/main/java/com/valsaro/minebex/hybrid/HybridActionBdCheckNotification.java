/*
 * Tells the web page whether notifications are enabled for this app, finishing with a plain
 * boolean result and no error.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;

import org.json.JSONObject;

/**
 * 检查用户是否开启通知权限
 */

public class HybridActionBdCheckNotification implements HybridAction {
    @Override
    public void doAction(JSONObject params, WebView webView, Context context,
                         HybridActionCallback callback) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(
                context);
        // NotificationManagerCompat reports whether the user has blocked the app's notifications
        // in system settings.
        boolean isNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        if (isNotificationsEnabled){
            callback.actionDidFinish(null, true);
        }else {
            callback.actionDidFinish(null, false);
        }
    }
}
