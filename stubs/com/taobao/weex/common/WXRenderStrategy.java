// Stand-in for the Weex SDK's render strategies (the stand-in renders every page at once).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
