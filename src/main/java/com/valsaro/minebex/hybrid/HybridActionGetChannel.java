/*
 * Answers the page with the channel that DeviceUtils.getChannel reports for the given context,
 * with no error, and reads no parameters.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.utils.DeviceUtils;

import org.json.JSONObject;

public class HybridActionGetChannel implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webView, Context context, HybridCallback callback) {
        callback.actionDidFinish(null, DeviceUtils.getChannel(context));
    }

}
