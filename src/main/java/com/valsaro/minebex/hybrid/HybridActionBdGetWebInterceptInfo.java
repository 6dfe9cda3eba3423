/*
 * Installs interception rules sent by a page, storing them in the static
 * WebInterceptHolder.interceptList that other code reads. The info string is decrypted with
 * BeidaiSecurityUtils and parsed as JSON. Each element of its config array is mapped into a
 * WebInterceptConfig through JsonUtils. A null object, an empty config array or any exception
 * clears the list, and the callback is then answered once with no error and no data.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.calnerex.beidai.webview.intercept.WebInterceptHolder;
import com.calnerex.beidai.webview.model.WebInterceptConfig;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;
import com.valsaro.minebex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接收服务器webview下发的拦截规则.
 */
public class HybridActionBdGetWebInterceptInfo implements HybridAction {

    @Override
    public void doAction(JSONObject obj, WebView webview, Context context, HybridCallback callback) {
        try {

            if (obj == null) {
                WebInterceptHolder.interceptList = null;
            } else {
                // A missing info key throws here, and the catch clears the list rather than
                // keeping older rules.
                String infoStr = obj.getString("info");
                String decryStr = BeidaiSecurityUtils.decrypt(infoStr);
                JSONObject infoJson = new JSONObject(decryStr);
                JSONArray configArray = infoJson.getJSONArray("config");
                if (configArray != null && configArray.length() > 0) {
                    int len = configArray.length();
                    List<WebInterceptConfig> configList = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        // A non-object element throws ClassCastException, so the whole batch is
                        // dropped, not just that element.
                        JSONObject json = (JSONObject) configArray.get(i);
                        configList.add(JsonUtils.fromJson(json.toString(), WebInterceptConfig.class));
                    }
                    // The list is assigned only after every element has parsed, so readers never
                    // see a partly built list.
                    WebInterceptHolder.interceptList = configList;
                } else {
                    WebInterceptHolder.interceptList = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            WebInterceptHolder.interceptList = null;
        }
        // Reached on every path, including failures, so the reply does not say whether the rules
        // were accepted.
        callback.actionDidFinish(null, null);
    }
}
