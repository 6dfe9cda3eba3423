/*
 * Wraps each OkHttp call. When MinebexApp.sessionTag is non-empty and the request's String tag is
 * in BeidaiConfig.getTraceCidMethods(), it proceeds with a copy carrying the session tag.
 * Otherwise, or if the check throws, it proceeds with the original request.
 */
package com.valsaro.minebex.compat.process;

import android.text.TextUtils;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.BeidaiConfig;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * 为配置中列出的请求添加 Trace-Cid 请求头
 */
public class TraceIdInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        try {
            String sessionTag = MinebexApp.sessionTag;
            if (!TextUtils.isEmpty(sessionTag)) {
                // A tag of another type throws ClassCastException, which is printed before the
                // request goes on unmodified.
                String tag = (String) request.tag();
                List<String> cids = BeidaiConfig.getTraceCidMethods();
                if (cids != null && cids.contains(tag)) {
                    Request.Builder requestBuilder = request.newBuilder();
                    requestBuilder.addHeader("Trace-Cid", MinebexApp.sessionTag);
                    response = chain.proceed(requestBuilder.build());
                }
            }
        } catch (IOException e) {
            // Rethrown so a failed tagged call fails the chain instead of being sent again below.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            response = chain.proceed(request);
        }
        return response;
    }
}
