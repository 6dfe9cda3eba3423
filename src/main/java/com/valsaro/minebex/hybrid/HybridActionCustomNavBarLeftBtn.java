/*
 * Hides or shows a custom left button in the hosting screen's nav bar when the context implements
 * LeftMenuHost. With hidden true, the left group is hidden and the page gets true at once.
 * Otherwise the group is shown with a titled item, and each click on it answers the page through
 * the same callback.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.interfaces.LeftMenuHost;

import org.json.JSONObject;

public class HybridActionCustomNavBarLeftBtn implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView webview, final Context context, final HybridCallback callback) {
        // Contexts that do not implement LeftMenuHost get no callback at all.
        if (context instanceof LeftMenuHost) {
            boolean hidden = obj.optBoolean("hidden", false);
            if (hidden) {
                ((LeftMenuHost) context).setLeftMenuGroupVisible(false);
                callback.actionDidFinish(null, true);
            } else {
                ((LeftMenuHost) context).setLeftMenuGroupVisible(true);
                ((LeftMenuHost) context).showLeftCustomMenuItem(obj.optString("title"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs on every tap, so a single doAction can produce several callbacks.
                        callback.actionDidFinish(null, null);
                    }
                });
            }
        }
    }
}
