/*
 * Calls BadgeManager.update and then finishes the action right away, with no error and no result.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.badge.BadgeManager;

import org.json.JSONObject;

public class HybridActionBadgeUpdate implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webView, Context context, HybridActionCallback callback) {
        BadgeManager.update();
        callback.actionDidFinish(null, null);
    }
}
