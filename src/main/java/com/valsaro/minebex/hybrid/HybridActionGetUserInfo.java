/*
 * Replies with the signed-in user's uid, avatar and nick from AccountManager. When no user info is
 * available, or filling the object fails, an empty JSON object is still returned with no error, so
 * the page must treat missing keys as no user.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.account.AccountManager;

import org.json.JSONObject;

public class HybridActionGetUserInfo implements HybridAction {
    @Override
    public void doAction(JSONObject params, WebView webview, Context context, HybridCallback callback) {
        JSONObject result = new JSONObject();
        try {
            if (AccountManager.getUserInfo() != null) {
                result.put("uid", AccountManager.getUserInfo().mUId);
                result.put("avatar", AccountManager.getUserInfo().mAvatar);
                result.put("nick", AccountManager.getUserInfo().mNick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.actionDidFinish(null, result);
    }
}
