/*
 * Closes the hosting Activity with the back animation and reports success with no result. When the
 * context is not an Activity, nothing happens and the callback is never called.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.utils.PageNavigator;

import org.json.JSONObject;

public class HybridActionClose implements HybridAction {
    @Override
    public void doAction(JSONObject data, WebView webView, Context context, HybridActionCallback
            callback) {
        if (context instanceof Activity) {
            // 关闭界面
            PageNavigator.finishWithBackAnimation((Activity) context);
            callback.actionDidFinish(null, null);
        }
    }
}
