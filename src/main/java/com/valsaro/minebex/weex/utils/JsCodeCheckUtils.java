package com.valsaro.minebex.weex.utils;

import android.text.TextUtils;

/**
 * Whether what an address answered is a weex bundle (script), not an error page.
 */
public class JsCodeCheckUtils {

    public static boolean isCompliant(String url, String jsCode) {
        return !TextUtils.isEmpty(jsCode) && !jsCode.trim().startsWith("<!") && !jsCode.trim().startsWith("<html");
    }
}
