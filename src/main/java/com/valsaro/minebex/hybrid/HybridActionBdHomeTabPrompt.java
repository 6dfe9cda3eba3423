/*
 * Converts the page's JSON into a HomeTabPromptEvent with JsonUtils and posts it on the default
 * EventBus, where subscribers elsewhere in the app can react to it.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.calnerex.beidai.home.HomeTabPromptEvent;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 回调引导信息.
 */
public class HybridActionBdHomeTabPrompt implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView webview, Context context, HybridCallback callback) {
        // A null object is answered with the failed error, and nothing is posted.
        if (obj == null) {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
            return;
        }
        HomeTabPromptEvent event = JsonUtils.fromJson(obj.toString(), HomeTabPromptEvent.class);

        // If conversion yields null, no event is posted, yet the callback below still reports no
        // error.
        if (event != null) {
            EventBus.getDefault().post(event);
        }
        callback.actionDidFinish(null, null);
    }
}
