/*
 * Shows or hides the native navigation bar at a page's request, but only when the hosting context
 * implements LeftMenuHost; the callback reports success for any context type.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.interfaces.LeftMenuHost;

import org.json.JSONObject;

/**
 * 更新原生导航栏
 */
public class HybridActionUpdateNavBar implements HybridAction {
    @Override
    public void doAction(JSONObject param, WebView webView, Context context, HybridActionCallback callback) {
        if (context instanceof LeftMenuHost) {
            // A missing "hidden" key reads as false, so the bar is shown.
            boolean isHidden = param.optBoolean("hidden");
            ((LeftMenuHost) context).updateNavBarStatus(isHidden);
        }
        callback.actionDidFinish(null, null);
    }
}
