/*
 * Opens an http or https link from the web page in an external browser through an ACTION_VIEW
 * intent with the BROWSABLE category. A missing or empty url, or a null context, fails with the
 * generic error. Any other scheme fails as an invalid url parameter, and an exception such as no
 * activity handling the intent also fails.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;

import org.json.JSONObject;

/**
 * 使用系统浏览器跳转
 */
public class HybridActionOpenUrlByBrowser implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webview, Context context, HybridCallback callback) {
        try {
            String url = params.getString("url");
            if (TextUtils.isEmpty(url) || context == null) {
                callback.actionDidFinish(HybridActionError.getFailedError(), null);
                return;
            }

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                callback.actionDidFinish(HybridActionError.getInvalidParamError("url"), null);
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(uri);
            context.startActivity(intent);
            callback.actionDidFinish(null, null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }

}
