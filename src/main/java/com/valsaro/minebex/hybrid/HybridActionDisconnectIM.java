/*
 * Disconnects the shared IM service manager for the given context. The callback is never called,
 * so the page gets no reply from this action.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.message.im.websupport.IMServiceManager;

import org.json.JSONObject;

public class HybridActionDisconnectIM implements HybridAction {

    @Override
    public void doAction(JSONObject data, WebView webView, Context context, HybridActionCallback
            callback) {
        IMServiceManager.getInstance().disconnect(context);
    }
}
