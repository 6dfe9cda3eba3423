package com.valsaro.minebex.util;

import org.json.JSONObject;

/**
 * What a page asked a weex snapshot of: the bundle's address (and, once loaded, its code), the
 * data it is rendered with, the image's width and the cache and time limits.
 */
public class WXSnapshotModel {

    public String url;
    public String jsCode;
    public JSONObject weexData;
    public long timeout;
    public boolean useTimeout;
    public boolean disableCache;
    public int cleanSnapshot;
    public int postDelay;
    /** The width the page wants the image at; 0 for the local file only. */
    public int imageWidth;

    /** Whether the page gets the image itself (base64), at imageWidth. */
    public boolean needBase64() {
        return imageWidth > 0;
    }

    /** The data the bundle is rendered with, as JSON text; null for none. */
    public String getInitData() {
        return weexData == null ? null : weexData.toString();
    }
}
