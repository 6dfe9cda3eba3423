/*
 * Warms the network cache for a URL the web page expects to load later. The url is required. For
 * Weex bundles, found as a URL containing "weex" whose path ends in ".js", the query string is
 * stripped by default, and an explicit remove_query flag overrides that default. The request goes
 * through NetClient with cacheTime -1, and the reply carries no data, only success or the generic
 * failure.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.netlibrary.NetResponseCallback;
import com.valsaro.minebex.util.UrlUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 预加载链接
 */
public class HybridActionPreload implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webview, Context context, final HybridCallback callback) {
        if (params == null || TextUtils.isEmpty(params.optString("url"))) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("url"), null);
            return;
        }

        String url = params.optString("url");
        boolean isWeex = false;
        if (!TextUtils.isEmpty(url) && url.contains("weex")) {
            String path = Uri.parse(url).getPath();
            if(path != null && path.endsWith(".js")) {
                isWeex = true;
            }
        }
        boolean removeQuery = params.optBoolean("remove_query", isWeex);

        NetRequest request = new NetRequest();
        request.url(removeQuery ? UrlUtils.removeQuery(url,false) : url);
        request.cacheTime(-1);
        request.addCallback(new NetResponseCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // Reading the whole body consumes the response; the content itself is discarded.
                response.body().string();
                callback.actionDidFinish(null, null);
            }

            @Override
            public void onFailure(Request request, IOException exception) {
                callback.actionDidFinish(HybridActionError.getFailedError(), null);
            }
        });
        NetClient.execute(request);
    }
}
