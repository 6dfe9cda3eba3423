package com.valsaro.minebex.netlibrary;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP call: address, method, headers and body. NetExecutor runs it; with callbacks added it
 * runs in the background and reports to them, without it runs on the calling thread.
 */
public class NetRequest {

    public enum RequestType {
        GET, POST, UPLOAD
    }

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private String mUrl;
    private RequestType mType = RequestType.GET;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private byte[] mBodyBytes;
    private Map<String, Object> mBodyParts;
    private int mCacheTime;
    private final List<NetResponseCallback> mCallbacks = new ArrayList<>();

    public NetRequest url(String url) {
        mUrl = url;
        return this;
    }

    public NetRequest type(RequestType type) {
        mType = type;
        return this;
    }

    public NetRequest addHeader(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    public NetRequest body(byte[] body) {
        mBodyBytes = body;
        return this;
    }

    /**
     * Multipart form parts for an UPLOAD; a File value is sent as a file part.
     */
    public NetRequest body(Map<String, Object> parts) {
        mBodyParts = parts;
        return this;
    }

    /**
     * Seconds a response may be served from the client's cache; -1 serves the cached response
     * whatever its age (what was preloaded), fetching only what the cache does not hold.
     */
    public NetRequest cacheTime(int seconds) {
        mCacheTime = seconds;
        return this;
    }

    public NetRequest addCallback(NetResponseCallback callback) {
        mCallbacks.add(callback);
        return this;
    }

    List<NetResponseCallback> getCallbacks() {
        return mCallbacks;
    }

    public RequestType getRequestType() {
        return mType;
    }

    /**
     * The address this call goes to; API requests build it from their method and parameters.
     */
    protected String buildUrl() {
        return mUrl;
    }

    /**
     * The request body for POST and UPLOAD; null for GET.
     */
    protected RequestBody buildBody() {
        if (mType == RequestType.UPLOAD && mBodyParts != null) {
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, Object> part : mBodyParts.entrySet()) {
                Object value = part.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    builder.addFormDataPart(part.getKey(), file.getName(), RequestBody.create(OCTET, file));
                } else if (value != null) {
                    builder.addFormDataPart(part.getKey(), String.valueOf(value));
                }
            }
            return builder.build();
        }
        String contentType = mHeaders.get("Content-Type");
        MediaType mediaType = contentType == null ? FORM : MediaType.parse(contentType);
        return RequestBody.create(mediaType, mBodyBytes == null ? new byte[0] : mBodyBytes);
    }

    /**
     * Tag of the okhttp request; API requests tag it with their method.
     */
    protected Object getRequestTag() {
        return null;
    }

    protected Map<String, String> getHeaders() {
        return mHeaders;
    }

    Request toOkRequest() {
        Request.Builder builder = new Request.Builder().url(buildUrl());
        builder.headers(Headers.of(getHeaders()));
        if (mCacheTime < 0) {
            builder.header("Cache-Control", "max-stale=" + Integer.MAX_VALUE);
        } else if (mCacheTime > 0) {
            builder.header("Cache-Control", "max-age=" + mCacheTime);
        }
        if (mType == RequestType.GET) {
            builder.get();
        } else {
            builder.post(buildBody());
        }
        Object tag = getRequestTag();
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }
}
