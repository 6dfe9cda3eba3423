/*
 * Checks a url from the page with UrlChecker. If the url is accepted, it finishes the hosting
 * Activity and reports success; a rejected url gets an invalid-param error naming url.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.utils.url.UrlChecker;

import org.json.JSONObject;

/**
 * 打开新地址并关闭当前页面.
 */
public class HybridActionBdReplaceUrl implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView webview, Context context, HybridCallback callback) {
        try {
            // A null obj or a missing url throws here, and the catch only prints the trace, so the
            // callback is not invoked on that path.
            String url = obj.getString("url");
            if (UrlChecker.getInstance().check(url, context)) {
                // The page is closed only when the context is an Activity; otherwise success is
                // still reported and nothing is closed.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                callback.actionDidFinish(null, null);
            } else {
                callback.actionDidFinish(HybridActionError.getInvalidParamError("url"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
