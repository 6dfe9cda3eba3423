/*
 * Hands the page's callback to the IM service manager as its receive callback and answers nothing
 * itself; the params are not read.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.message.im.websupport.IMServiceManager;

import org.json.JSONObject;

/**
 * 接收消息
 */
public class HybridActionReceiveMsg implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webview, Context cxt, HybridActionCallback callback) {
        IMServiceManager.getInstance().setReceiveCallback(callback);
    }

}
