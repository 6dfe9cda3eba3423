/*
 * Handles an analytics call from the web page: it checks that a non-empty "type" and a "params"
 * object are present. If one is missing, it answers the callback with an invalid-param error
 * naming the first one missing. Otherwise the params object is parsed into a map, and the current
 * page's router is filled in when the page left it out. The event then goes to the analytics agent
 * under the type name, and the callback finishes with no error.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.minebex.common.analyse.AnalyseAgent;
import com.minebex.common.analyse.AnalyseJsonParser;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.analyse.CurrentPageTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5 埋点新接口行为action
 */
public class HybridActionLogEvent implements HybridAction {
    @Override
    public void doAction(JSONObject params, WebView webview, Context context, HybridActionCallback callback) {
        String type = params.optString("type");
        if (TextUtils.isEmpty(type)) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("type"), null);
            return;
        }
        JSONObject paramsPro = params.optJSONObject("params");
        if (paramsPro == null) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("params"), null);
        } else {
            HashMap<String, Object> analyse_props = new HashMap<>();
            analyse_props.putAll((Map) AnalyseJsonParser.parse(paramsPro.toString()));
            // A router counts as missing when it is absent, null or an empty string. A non-string
            // value is kept as it is, and nothing is added when the tracker has no current page.
            if (analyse_props.get("router") == null || (analyse_props.get("router") instanceof String && TextUtils.isEmpty((String) analyse_props.get("router")))) {
                if (CurrentPageTracker.getInstance().getCurrentPageInfo() != null) {
                    analyse_props.put("router", CurrentPageTracker.getInstance().getCurrentPageInfo().router);
                }
            }
            HashMap<String, Object> paramsData = new HashMap<>();
            paramsData.put("event_type", type);
            AnalyseAgent.getInstance().onEvent(type, analyse_props);
            callback.actionDidFinish(null, null);
        }
    }
}
