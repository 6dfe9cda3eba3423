/*
 * Stores the whole JSON payload sent by JavaScript, serialized as a string, in the static
 * WeexModuleNameHolder.moduleName field for other code to read; a null payload leaves the previous
 * value in place.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.utils.WeexModuleNameHolder;

import org.json.JSONObject;

/**
 * 接收js消息
 */

public class HybridActionWeexModuleName implements HybridAction {

    @Override
    public void doAction(JSONObject paramJson, WebView webView, Context context, HybridActionCallback callback) {
        if (paramJson != null){
            WeexModuleNameHolder.moduleName = paramJson.toString();
        }
    }
}
