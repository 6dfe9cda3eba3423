/*
 * Answers whether the device maker's own app store can be used for a download, replying once
 * through the callback with true or false. It reads an optional rejectMarket string and takes the
 * first branch whose name equals Build.MANUFACTURER, ignoring case. That branch answers true only
 * when its name is absent from rejectMarket and AppInstallChecker.isAppInstalled reports true.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.calnerex.beidai.utils.AppInstallChecker;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;

import org.json.JSONObject;

/**
 * 判断能否通过本机厂商的应用市场下载.
 */
public class HybridActionBdDownloadApkByMarket implements HybridAction {
    @Override
    public void doAction(final JSONObject params, WebView webview, final Context context, final HybridCallback callback) {
        // Starts empty so that a null params object blocks none of the named makers in the
        // contains checks below.
        String market = "";
        if (params != null) {
            market = params.optString("rejectMarket", "");
        }
        // Branch order matters: the first name that equals the manufacturer, ignoring case,
        // decides the answer.
        String manufacturer = Build.MANUFACTURER;
        if ("vivo".equalsIgnoreCase(manufacturer)) {
            // Both conditions must hold for true; on a vivo device with rejectMarket "vivo,OPPO",
            // contains yields true, so && skips the install check and the answer is false.
            if (!market.contains("vivo") && AppInstallChecker.isAppInstalled(context, "")) {
                callback.actionDidFinish(null, true);
            } else {
                callback.actionDidFinish(null, false);
            }
        } else if ("".equalsIgnoreCase(manufacturer)) {
            if (!market.contains("") && AppInstallChecker.isAppInstalled(context, "")) {
                callback.actionDidFinish(null, true);
            } else {
                callback.actionDidFinish(null, false);
            }
        } else if ("360".equalsIgnoreCase(manufacturer)) {
            if (!market.contains("360") && AppInstallChecker.isAppInstalled(context, "")) {
                callback.actionDidFinish(null, true);
            } else {
                callback.actionDidFinish(null, false);
            }
        } else if ("".equalsIgnoreCase(manufacturer)) {
            if (!market.contains("") && AppInstallChecker.isAppInstalled(context, "")) {
                callback.actionDidFinish(null, true);
            } else {
                callback.actionDidFinish(null, false);
            }
        } else if ("OPPO".equalsIgnoreCase(manufacturer)) {
            // The manufacturer test ignores case but contains does not: on an OPPO device
            // rejectMarket "oppo" blocks nothing, while "OPPO" does.
            if (!market.contains("OPPO") && AppInstallChecker.isAppInstalled(context, "")) {
                callback.actionDidFinish(null, true);
            } else {
                callback.actionDidFinish(null, false);
            }
        } else if ("LENOVO".equalsIgnoreCase(manufacturer)) {
            if (!market.contains("LENOVO") && AppInstallChecker.isAppInstalled(context, "")) {
                callback.actionDidFinish(null, true);
            } else {
                callback.actionDidFinish(null, false);
            }
        } else if ("".equalsIgnoreCase(manufacturer)) {
            if (!market.contains("") && AppInstallChecker.isAppInstalled(context, "")) {
                callback.actionDidFinish(null, true);
            } else {
                callback.actionDidFinish(null, false);
            }
        } else {
            // Makers that match no branch are answered false without any install check.
            callback.actionDidFinish(null, false);
        }
    }
}
