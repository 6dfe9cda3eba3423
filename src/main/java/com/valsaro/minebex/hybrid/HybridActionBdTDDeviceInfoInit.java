/*
 * Answers the page immediately through the callback passed in, with no error and no data; the JSON
 * parameters, the WebView and the context are not consulted.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class HybridActionBdTDDeviceInfoInit implements HybridAction {
    private HybridCallback mCallback;
    private WeakReference<Context> mContextWR;

    // 获取权限
    private static final int REQUEST_PERMISSION = 1001;
    private String[] permissions;
    private String mScene;
    private boolean mRequestWrite;

    @Override
    public void doAction(JSONObject obj, WebView webview, Context context, HybridCallback hybridCallback) {
        hybridCallback.actionDidFinish(null, null);
    }
}
