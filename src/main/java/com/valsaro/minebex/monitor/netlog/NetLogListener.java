/*
 * Writes each HTTP request's URL and headers, and each response's code and URL, to the NetInfo
 * logger at info level. Failures are written at error level.
 */
package com.valsaro.minebex.monitor.netlog;

import com.minebex.log.LogManager;
import com.valsaro.minebex.netlibrary.NetEventListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class NetLogListener implements NetEventListener {

    @Override
    public void onRequest(Request request) {
        if (request == null || request.url() == null) {
            return;
        }

        // The report upload URL in ReporterFactory also ends in .gif, so those calls are not
        // logged here.
        if (request.url().toString().endsWith(".gif")) {
            return;
        }

        LogManager.getLogger("NetInfo").info("xlog request url:" + request.url()
                + "; header:" + request.headers());
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (request == null || request.url() == null) {
            return;
        }

        if (request.url().toString().endsWith(".gif")) {
            return;
        }

        LogManager.getLogger("NetInfo").info("xlog response success code:" + response.code() + "; url:"
                + request.url());
    }

    @Override
    public void onFailure(Request request, IOException e) {

        // Failures are logged for every URL, .gif ones included.
        LogManager.getLogger("NetInfo").error("xlog response failure url:" + request.url() +
                "; excepiton:" + e.toString());
    }
}
