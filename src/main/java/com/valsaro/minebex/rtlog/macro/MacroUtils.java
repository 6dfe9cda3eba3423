/*
 * Fills placeholder macros such as __IMEI__ in a text template with values from a caller-supplied
 * map, then strips any remaining double-underscore tokens. Two small helpers URL-encode a string
 * (used once, to prepare the fixed app-name value) and decode Base64 into UTF-8 text. Every method
 * is static, and the class holds no mutable state.
 */
package com.valsaro.minebex.rtlog.macro;

import android.util.Base64;

import java.net.URLEncoder;
import java.util.Map;

public class MacroUtils {

    // 延迟时间，单位毫秒
    public static final long[] retryDelaysMs = {5000, 30000, 60 * 1000};

    /**
     * Sets the iteration order of replaceMacros. __ANDROIDID__ and __MAC__ never match inside
     * their ...1__ variants because the character after the stem differs, so each token is
     * replaced only by its own branch.
     */
    public final static String[] macroNames = {"__OS__", "__IMEI__", "__ANDROIDID__", "__ANDROIDID1__", "__MAC__", "__MAC1__", "__APP__", "__REQUESTID__"};
    /**
     * Encoded once at class load; URLEncoder turns the non-ASCII name into UTF-8 percent escapes.
     */
    private final static String appName = urlEncode("示例商城");

    /**
     * content must be non-null. A null map or a missing key turns that macro into an empty string,
     * and __OS__ always becomes 0. Example: "os=__OS__&id=__IMEI__&x=__FOO__" with map {imei:123}
     * yields "os=0&id=123&x=". The final cleanup runs on the already-substituted text, so a device
     * value that itself looks like __word__ is removed too.
     */
    public static String replaceMacros(String content, Map<String, String> deviceInfoMap) {
        for (String macro : macroNames) {
            if (content.contains(macro)) {
                if ("__OS__".equals(macro)) {
                    content = content.replace(macro, "0");
                } else if ("__APP__".equals(macro)) {
                    content = content.replace(macro, appName);
                } else if ("__IMEI__".equals(macro)) {
                    if (deviceInfoMap != null && deviceInfoMap.get("imei") != null) {
                        content = content.replace(macro, deviceInfoMap.get("imei"));
                    } else {
                        content = content.replace(macro, "");
                    }
                } else if ("__ANDROIDID__".equals(macro)) {
                    if (deviceInfoMap != null && deviceInfoMap.get("android_id") != null) {
                        content = content.replace(macro, deviceInfoMap.get("android_id"));
                    } else {
                        content = content.replace(macro, "");
                    }
                } else if ("__ANDROIDID1__".equals(macro)) {
                    if (deviceInfoMap != null && deviceInfoMap.get("android_id1") != null) {
                        content = content.replace(macro, deviceInfoMap.get("android_id1"));
                    } else {
                        content = content.replace(macro, "");
                    }
                } else if ("__MAC__".equals(macro)) {
                    if (deviceInfoMap != null && deviceInfoMap.get("mac") != null) {
                        content = content.replace(macro, deviceInfoMap.get("mac"));
                    } else {
                        content = content.replace(macro, "");
                    }
                } else if ("__MAC1__".equals(macro)) {
                    if (deviceInfoMap != null && deviceInfoMap.get("mac1") != null) {
                        content = content.replace(macro, deviceInfoMap.get("mac1"));
                    } else {
                        content = content.replace(macro, "");
                    }
                } else if ("__REQUESTID__".equals(macro)) {
                    if (deviceInfoMap != null && deviceInfoMap.get("request_id") != null) {
                        content = content.replace(macro, deviceInfoMap.get("request_id"));
                    } else {
                        content = content.replace(macro, "");
                    }
                }
            }
        }

        //剩下的__xxx__全部需要清空
        content = content.replaceAll("__\\w+__", "");
        return content;
    }

    /**
     * Returns null for null input or if encoding throws; spaces become + as in form encoding.
     */
    public static String urlEncode(String str) {
        String result = null;
        try {
            if (str != null) {
                result = URLEncoder.encode(str, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the input unchanged when it is not valid Base64, so callers cannot tell decoded text
     * from raw text.
     */
    public static String base64Decode(String str) {
        String result = str;
        try {
            byte[] base64 = Base64.decode(str, Base64.DEFAULT);
            result = new String(base64, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
