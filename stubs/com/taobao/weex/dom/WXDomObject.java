// Stand-in for the Weex SDK's page element: its tag, attributes, styles and laid-out size.
package com.taobao.weex.dom;

import java.util.HashMap;
import java.util.Map;

public class WXDomObject implements ImmutableDomObject {

    private final String ref;
    private final String type;
    private final Map<String, Object> styles = new HashMap<>();
    private final Map<String, Object> attrs = new HashMap<>();
    int layoutWidth;
    int layoutHeight;

    public WXDomObject(String ref, String type, Map<String, Object> attrs, Map<String, Object> styles) {
        this.ref = ref;
        this.type = type;
        if (attrs != null) {
            this.attrs.putAll(attrs);
        }
        if (styles != null) {
            this.styles.putAll(styles);
        }
    }

    @Override
    public String getRef() {
        return ref;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Map<String, Object> getStyles() {
        return styles;
    }

    @Override
    public Map<String, Object> getAttrs() {
        return attrs;
    }

    @Override
    public int getLayoutWidth() {
        return layoutWidth;
    }

    @Override
    public int getLayoutHeight() {
        return layoutHeight;
    }

    /** The size the renderer laid the element out at. */
    public void setLayoutSize(int width, int height) {
        layoutWidth = width;
        layoutHeight = height;
    }
}
