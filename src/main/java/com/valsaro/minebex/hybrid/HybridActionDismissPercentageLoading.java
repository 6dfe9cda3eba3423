/*
 * Hides the percentage loading indicator on a WebViewActivity host and replies {"success":true}.
 * With any other context nothing is dismissed and the callback is never called.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.webview.WebViewResultHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionDismissPercentageLoading implements HybridAction{
    @Override
    public void doAction(JSONObject data, WebView webView, Context context,
                         final HybridActionCallback callback) {
        if (context instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) context;
            WebViewResultHelper.dismissPercentageLoading(webViewActivity);
            JSONObject returnData = new JSONObject();
            try {
                returnData.put("success", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is sent even if putting the flag failed, in which case the object is
            // empty.
            callback.actionDidFinish(null, returnData);
        }
    }

}
