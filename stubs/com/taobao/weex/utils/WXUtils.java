// Stand-in for the Weex SDK's value conversions.
package com.taobao.weex.utils;

public class WXUtils {

    public static String getString(Object value, String df) {
        return value == null ? df : String.valueOf(value);
    }

    public static Integer getInteger(Object value, Integer df) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return df;
        }
        String text = String.valueOf(value).trim();
        if (text.endsWith("px")) {
            text = text.substring(0, text.length() - 2);
        }
        try {
            return (int) Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return df;
        }
    }

    public static Boolean getBoolean(Object value, Boolean df) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(String.valueOf(value))) {
            return true;
        }
        if ("false".equals(String.valueOf(value))) {
            return false;
        }
        return df;
    }
}
