/*
 * Connects the shared IM service manager and hands it the page callback; doAction does not call
 * the callback itself. When the context is a HybridListenerHost, this action registers as a close
 * listener, so closing the activity disconnects IM.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActivityListeners;
import com.valsaro.android.hbhybrid.HybridListenerHost;
import com.valsaro.minebex.message.im.websupport.IMServiceManager;

import org.json.JSONObject;

public class HybridActionConnectIM implements HybridAction, HybridActivityListeners.OnCloseListener {

    @Override
    public void doAction(JSONObject data, WebView webView, Context context, HybridActionCallback
            callback) {
        IMServiceManager.getInstance().connect(context, callback);
        if (context instanceof HybridListenerHost) {
            ((HybridListenerHost) context).addListener(this);
        }
    }

    @Override
    public boolean onClose(Activity activity) {
        // Disconnects with the closing activity as context, matching the context used to connect.
        IMServiceManager.getInstance().disconnect(activity);
        return true;
    }
}
