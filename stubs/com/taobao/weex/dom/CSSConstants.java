// Stand-in for the Weex SDK's layout constants.
package com.taobao.weex.dom;

public class CSSConstants {

    public static final float UNDEFINED = Float.NaN;

    public static boolean isUndefined(float value) {
        return Float.isNaN(value);
    }
}
