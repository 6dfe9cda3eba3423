/*
 * Routes log messages from Weex pages to native logging by level. ERROR goes to the Weex exception
 * collector with an instance id and code, WARN and TRACK to the matching LogFactory methods, and
 * any other level to info. Nothing is logged unless both level and msg are non-empty.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.minebex.log.LogFactory;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.weex.utils.WeexAnalyser;

import org.json.JSONObject;

/**
 * 传入level, msg, tag，code
 */

public class HybridActionWeexLog implements HybridAction {


    private static final String LOG_LEVEL = "level";
    /**
     * 各类日志type
     */
    private static final String LOG_LEVEL_INFO = "INFO";
    private static final String LOG_LEVEL_WARN = "WARN";
    private static final String LOG_LEVEL_ERROR = "ERROR";
    /**
     * Levels are compared case-sensitively, so "error" or "warn" fall through to the info branch.
     */
    private static final String LOG_LEVEL_TRACK = "TRACK";
    /**
     *  日志错误类型code
     */
    private static final String LOG_ERROR_CEDE = "code";
    /**
     * 日志内容
     */
    private static final String LOG_MSG  = "msg";
    /**
     * 日志发出tag
     */
    private static final String LOG_TAG ="tag";

    @Override
    public void doAction(JSONObject paramJson, WebView webView, Context context, HybridActionCallback callback) {
            // These stay null when paramJson is null, which makes the emptiness check skip
            // logging, so the later paramJson reads in the ERROR branch only run with a non-null
            // payload.
            String msg = null;
            String tag = "";
            String logLevel = null;
            try {
                if (paramJson != null){
                    // optString returns an empty string for a missing tag, so the logger is then
                    // requested with "".
                    tag = paramJson.optString(LOG_TAG);
                    logLevel = paramJson.optString(LOG_LEVEL);
                    msg = paramJson.optString(LOG_MSG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(logLevel) && !TextUtils.isEmpty(msg)) {
                if (LOG_LEVEL_ERROR.equals(logLevel)) {
                    // The error code defaults to "100" when "code" is absent, and a missing
                    // weex_instance_id is passed as an empty string.
                    WeexAnalyser.collectException(paramJson.optString("weex_instance_id"), msg, paramJson.optString(LOG_ERROR_CEDE, "100"));
                } else if (LOG_LEVEL_WARN.equals(logLevel)) {
                    LogFactory.getLogger(tag).warn(msg);
                } else if (LOG_LEVEL_TRACK.equals(logLevel)) {
                    LogFactory.getLogger(tag).track(msg);
                } else {
                    LogFactory.getLogger(tag).info(msg);
                }
            }
    }
}
