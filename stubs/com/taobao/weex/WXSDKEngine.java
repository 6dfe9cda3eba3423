// Stand-in for the Weex SDK's engine: where the app registers its adapters and components.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.ui.component.WXComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {

    static final Map<String, Class<? extends WXComponent>> COMPONENTS = new LinkedHashMap<>();

    public static synchronized void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        WXSDKManager.getInstance().imgAdapter = config.getImgAdapter();
    }

    public static boolean isInitialized() {
        return WXEnvironment.sApplication != null;
    }

    /** The component pages create for the tag type. */
    public static synchronized boolean registerComponent(String type, Class<? extends WXComponent> clazz) {
        COMPONENTS.put(type, clazz);
        return true;
    }
}
