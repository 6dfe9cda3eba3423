/*
 * Applies a page's status bar settings to the hosting activity, first optionally hiding the bar,
 * then setting its color together with the dark flag. Failures inside are printed and swallowed,
 * and success is reported in every case, including when the context is not an Activity.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.utils.StatusBarColorUtils;
import com.valsaro.minebex.utils.StatusBarUtils;

import org.json.JSONObject;

/**
 * 更新状态栏，设置字体颜色
 */
public class HybridActionUpdateStatusBar implements HybridAction {
    @Override
    public void doAction(JSONObject paramJson, WebView webView, Context context, HybridActionCallback callback) {
        if (context instanceof Activity) {
            try {
                boolean dark = paramJson.optBoolean("isDark");
                boolean hidden = paramJson.optBoolean("hidden");
                // With hidden false, setStatusBarHidden is not called, so this action never
                // un-hides the bar.
                if (hidden){
                    StatusBarUtils.setStatusBarHidden((Activity) context, true, dark);
                }
                String colorStr = paramJson.optString("colorStr");
                if (TextUtils.isEmpty(colorStr)){
                    // An empty color falls back to fully transparent; a string Color.parseColor
                    // cannot read throws, the catch swallows it, and the color call is skipped.
                    colorStr = "#00000000";
                }
                StatusBarColorUtils.setStatusBarColor((Activity) context, Color.parseColor(colorStr), dark);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.actionDidFinish(null, null);
    }


}
