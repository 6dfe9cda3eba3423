package com.calnerex.beidai.webview.intercept;

import com.calnerex.beidai.webview.model.WebInterceptConfig;

import java.util.List;

/**
 * The web page interception rules the server last sent through the bridge (bdGetWebInterceptInfo);
 * null when there are none.
 */
public class WebInterceptHolder {

    public static volatile List<WebInterceptConfig> interceptList;
}
