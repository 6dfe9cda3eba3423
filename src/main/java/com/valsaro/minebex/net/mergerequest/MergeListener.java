package com.valsaro.minebex.net.mergerequest;

import java.util.Map;

/**
 * Receives onComplete and then onResults, each once, after every request in the group finishes;
 * either map is null if no entry of that kind was stored.
 */
public interface MergeListener {
    // 请求都返回
    public void onComplete();

    public void onResults(Map<MergeBaseApiRequest, Exception> errors, Map<MergeBaseApiRequest, String> results);
}
