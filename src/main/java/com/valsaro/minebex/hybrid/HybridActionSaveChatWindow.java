/*
 * Asks the hosting PersistWebViewActivity to save its chat window and does nothing for any other
 * context. In either case the callback is never called and the params are not used.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.activity.PersistWebViewActivity;

import org.json.JSONObject;

/**
 * 保存IM会话窗口
 */
public class HybridActionSaveChatWindow implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webview, Context cxt, HybridActionCallback callback) {
        if (cxt instanceof PersistWebViewActivity) {
            ((PersistWebViewActivity) cxt).saveChatWindow();
        }
    }

}
