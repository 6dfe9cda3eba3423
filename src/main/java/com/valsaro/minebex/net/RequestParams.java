package com.valsaro.minebex.net;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Query parameters in key order, for a signed URL: buildQuery(true) gives the plain text that
 * is signed, buildQuery(false) the URL-encoded query.
 */
public class RequestParams {

    private final Map<String, String> params = new TreeMap<>();

    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public String buildQuery(boolean plain) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(plain ? entry.getKey() : Uri.encode(entry.getKey())).append('=')
                    .append(plain ? entry.getValue() : Uri.encode(entry.getValue()));
        }
        return query.toString();
    }

    /**
     * "a=1&b=2", URL-encoded when encode.
     */
    public String toQueryString(boolean encode) {
        return buildQuery(!encode);
    }
}
