/*
 * Sends the current cart and message badge counts to the web page as a JSON object with keys cart
 * and msg.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.badge.BadgeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionBadgeGet implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webView, Context context, HybridActionCallback callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("cart", BadgeManager.getCartBadge());
            result.put("msg", BadgeManager.getMessageBadge());

            callback.actionDidFinish(null, result);
        } catch (JSONException e) {
            // If building the JSON fails, the action still finishes, with neither an error nor a
            // result.
            e.printStackTrace();
            callback.actionDidFinish(null, null);
        }
    }
}
