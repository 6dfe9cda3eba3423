/*
 * Controls a custom right-side menu on a FileChooserContext host. A present "hidden" value sets
 * the menu group's visibility and replies true at once. Otherwise a menu item titled from "title"
 * is shown, and the callback fires with null each time it is tapped. Other contexts get no reply.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.interfaces.FileChooserContext;

import org.json.JSONObject;

public class HybridActionCustomNavBarRightBtn implements HybridAction {

    @Override
    public void doAction(JSONObject data, WebView webView, Context context, final HybridActionCallback callback) {
        // optString gives an empty title when the key is missing.
        String title = data.optString("title");
        if (context instanceof FileChooserContext) {
            Object hiddenValue = data.opt("hidden");
            if (hiddenValue != null) {
                // 是否隐藏菜单
                ((FileChooserContext) context).setMenuGroupVisible(!(Boolean) hiddenValue);
                callback.actionDidFinish(null, true);
            } else {
                ((FileChooserContext) context).showCustomMenuItem(title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.actionDidFinish(null, null);
                    }
                });
            }
        }
    }
}
