/*
 * NetExecutor's hooks: onRequest before a call runs, then onResponse or onFailure when it ends.
 */
package com.valsaro.minebex.netlibrary;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Sees every call NetExecutor makes.
 */
public interface NetEventListener {

    void onRequest(Request request);

    void onResponse(Request request, Response response);

    void onFailure(Request request, IOException e);
}
