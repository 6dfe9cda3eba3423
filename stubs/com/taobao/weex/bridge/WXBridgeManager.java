// Stand-in for the Weex SDK's script bridge.
package com.taobao.weex.bridge;

import android.util.Log;

public class WXBridgeManager {

    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * No script engine runs the page here: the answer to the page's callback is logged only.
     */
    public void callback(String instanceId, String callback, Object data, boolean keepAlive) {
        Log.d("WXBridgeManager", instanceId + " callback " + callback + ": " + data);
    }
}
