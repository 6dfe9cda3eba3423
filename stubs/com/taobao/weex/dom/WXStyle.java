// Stand-in for the Weex SDK's style reader: sizes in a page's units (its viewport is 750 wide by
// default) turned into the screen's pixels.
package com.taobao.weex.dom;

import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.Map;

public class WXStyle {

    public static final int UNSET = -1;
    private static final int DEFAULT_FONT_SIZE = 32;

    /** The line height in pixels, or -1 when none is given. */
    public static int getLineHeight(Map<String, Object> style, int viewPortW) {
        Object value = style == null ? null : style.get("lineHeight");
        if (value == null) {
            return UNSET;
        }
        int height = WXUtils.getInteger(value, UNSET);
        return height <= 0 ? UNSET : (int) WXViewUtils.getRealPxByWidth(height, viewPortW);
    }

    /** The font size in pixels; 32 page units when none is given. */
    public static int getFontSize(Map<String, Object> style, int viewPortW) {
        Object value = style == null ? null : style.get("fontSize");
        int size = WXUtils.getInteger(value, DEFAULT_FONT_SIZE);
        return (int) WXViewUtils.getRealPxByWidth(size <= 0 ? DEFAULT_FONT_SIZE : size, viewPortW);
    }
}
