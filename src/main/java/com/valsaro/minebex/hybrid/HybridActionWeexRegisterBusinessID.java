/*
 * Records the business ID a page supplies as "biz_id" in AnalyseManager's current page info
 * parameters, for data reporting, then reports success.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.analyse.AnalyseManager;

import org.json.JSONObject;

/**
 * js动态插入bussnessID，用于数据上报
 */

public class HybridActionWeexRegisterBusinessID implements HybridAction {
    @Override
    public void doAction(JSONObject paramJson, WebView webView, Context context, HybridActionCallback callback) {
        // Starting from an empty string means a null payload or missing "id" still puts an empty
        // biz_id rather than skipping the put.
        String businessID = "";
        try {
            if (paramJson != null) {
                businessID = paramJson.optString("id");
                paramJson.optString("url");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        AnalyseManager.getInstance().pageInfo.params.put("biz_id", businessID);
        callback.actionDidFinish(null, null);
    }
}
