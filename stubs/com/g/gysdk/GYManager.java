/*
 * Stand-in for the GeYan one-click login SDK (com.g.gysdk). The operator gateway the SDK talks to
 * cannot be had here, so a pre-login request always fails with that reason.
 */
package com.g.gysdk;

public class GYManager {

    public static final int CODE_NO_GATEWAY = -1;

    private static final GYManager INSTANCE = new GYManager();

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void ePreLogin(int timeoutMs, GyCallBack callback) {
        callback.onFailed(new GYResponse(false, CODE_NO_GATEWAY, "operator gateway unavailable"));
    }
}
