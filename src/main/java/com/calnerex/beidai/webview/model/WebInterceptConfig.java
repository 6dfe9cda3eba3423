package com.calnerex.beidai.webview.model;

/**
 * One interception rule of the server's web config, parsed from its JSON; nothing reads its fields.
 */
public class WebInterceptConfig {
}
