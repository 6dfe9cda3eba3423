package com.valsaro.minebex.net;

import com.squareup.okhttp.Response;
import com.valsaro.minebex.utils.Logger;

/**
 * Logs each gateway call: scheme (1 https, 0 http), host, time taken, and its outcome.
 */
public class RequestLogger {

    public static void record(int https, String host, long costMs, Response response, Throwable error) {
        if (!Logger.isDebug) {
            return;
        }
        String outcome = error != null ? String.valueOf(error) : response == null ? "no response" : String.valueOf(response.code());
        Logger.log("RequestLogger", (https == 1 ? "https " : "http ") + host + " " + costMs + "ms " + outcome);
    }
}
