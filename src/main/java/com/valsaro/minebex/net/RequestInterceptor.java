/*
 * An okhttp interceptor that rebuilds each request it sees with a Session header for the logged-in
 * user and a Client-Info header describing the device, then passes it on.
 */
package com.valsaro.minebex.net;

import android.text.TextUtils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.DeviceUtils;

import java.io.IOException;

/**
 * Adds the logged-in user's session and the client's description to every API call.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String session = AccountManager.getSession();
        // With no session, no Session header is added; header() replaces any earlier value of the
        // same name.
        if (!TextUtils.isEmpty(session)) {
            builder.header("Session", session);
        }
        builder.header("Client-Info", DeviceUtils.getClientInfo());
        return chain.proceed(builder.build());
    }
}
