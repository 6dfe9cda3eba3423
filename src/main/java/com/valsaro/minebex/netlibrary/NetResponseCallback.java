package com.valsaro.minebex.netlibrary;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Told the outcome of a NetRequest that NetExecutor runs in the background.
 */
public interface NetResponseCallback {

    void onResponse(Response response) throws IOException;

    void onFailure(Request request, IOException e);
}
