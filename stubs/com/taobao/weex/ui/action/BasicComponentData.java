// Stand-in for the Weex SDK's description of a component to create: its ref, tag, attributes and
// styles.
package com.taobao.weex.ui.action;

import java.util.HashMap;
import java.util.Map;

public class BasicComponentData {

    public final String mRef;
    public final String mComponentType;
    public final Map<String, Object> attrs = new HashMap<>();
    public final Map<String, Object> styles = new HashMap<>();

    public BasicComponentData(String ref, String componentType) {
        mRef = ref;
        mComponentType = componentType;
    }
}
