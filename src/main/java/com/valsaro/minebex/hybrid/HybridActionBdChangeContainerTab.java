/*
 * Posts a TabChangeEvent carrying the requested tab on the default EventBus, then finishes with no
 * error and no result.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.event.TabChangeEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 通知容器切换 tab
 */

public class HybridActionBdChangeContainerTab implements HybridAction {


    @Override
    public void doAction(JSONObject params, WebView webView, Context context,
                         HybridActionCallback callback) {
        // optInt yields 0 when switch_tab is missing or not numeric, and that 0 is posted as the
        // tab.
        int switchTab = params.optInt("switch_tab");
        EventBus.getDefault().post(new TabChangeEvent(switchTab));
        callback.actionDidFinish(null, null);
    }
}
