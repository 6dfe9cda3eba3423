package com.valsaro.android.neptune.api;

import com.squareup.okhttp.Interceptor;
import com.valsaro.minebex.netlibrary.NetExecutor;

import java.util.List;

/**
 * Entry of the API call library: config() applies global settings to the client that makes the
 * app's API calls (NetExecutor's).
 */
public class ApiNeptune {

    private static ApiGlobalConfig sConfig;

    /**
     * Adds the config's interceptors to the client, each once; those of an earlier config stay.
     */
    public static synchronized void config(ApiGlobalConfig config) {
        if (config == null) {
            return;
        }
        sConfig = config;
        List<Interceptor> interceptors = NetExecutor.getClient().interceptors();
        for (Interceptor interceptor : config.getInterceptors()) {
            if (!interceptors.contains(interceptor)) {
                interceptors.add(interceptor);
            }
        }
    }

    public static synchronized ApiGlobalConfig getConfig() {
        return sConfig;
    }
}
