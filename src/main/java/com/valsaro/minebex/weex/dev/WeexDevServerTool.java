package com.valsaro.minebex.weex.dev;

import com.taobao.weex.WXEnvironment;

/**
 * Whether the weex debug server may be connected (the adb debug bridge sets it once its peer
 * answered).
 */
public class WeexDevServerTool {

    public static void updateDebugState(boolean connectable) {
        WXEnvironment.sDebugServerConnectable = connectable;
    }
}
