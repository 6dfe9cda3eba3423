// Stand-in for the Weex SDK's manager: the UI thread and the events components send to a page.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

import java.util.Map;

public class WXSDKManager {

    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    IWXImgLoaderAdapter imgAdapter;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return imgAdapter;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * No script engine runs the page here: the event is logged and goes no further.
     */
    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params,
                          Map<String, Object> domChanges) {
        Log.d("WXSDKManager", instanceId + "/" + ref + " " + type + " " + params);
    }
}
