/*
 * Hides or shows a right-hand icon in the hosting screen's nav bar when the context implements
 * NavBarActions. With hidden true, the menu group is hidden and the page gets true at once.
 * Otherwise the group is shown with an icon loaded from the page's icon URL, and each click on it
 * answers the page through the same callback.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.interfaces.NavBarActions;

import org.json.JSONObject;

public class HybridActionCustomNavBarRightIcon implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView webview, final Context context, final HybridCallback callback) {
        // Contexts that do not implement NavBarActions get no callback at all.
        if (context instanceof NavBarActions) {
            boolean hidden = obj.optBoolean("hidden", false);
            if (hidden) {
                ((NavBarActions) context).setMenuGroupVisible(false);
                callback.actionDidFinish(null, true);
            } else {
                ((NavBarActions) context).setMenuGroupVisible(true);
                ((NavBarActions) context).setRightIconByUrl(obj.optString("icon"), new View.OnClickListener() {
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
