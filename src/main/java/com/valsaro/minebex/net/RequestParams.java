package com.valsaro.minebex.net;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Named values of a request, in the order of their names.
 */
public class RequestParams {

    private final Map<String, String> params = new TreeMap<>();

    public void put(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    /**
     * "a=1&b=2", the values URL-encoded when encode.
     */
    public String toQueryString(boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode ? Uri.encode(entry.getValue()) : entry.getValue());
        }
        return sb.toString();
    }
}
