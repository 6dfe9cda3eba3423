// Stand-in for the Weex SDK's read-only view of a page element (its laid-out size in pixels).
package com.taobao.weex.dom;

import java.util.Map;

public interface ImmutableDomObject {

    String getRef();

    String getType();

    Map<String, Object> getStyles();

    Map<String, Object> getAttrs();

    int getLayoutWidth();

    int getLayoutHeight();
}
