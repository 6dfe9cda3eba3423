/*
 * Starts an update check on the shared HBUpdateAgent and tells the page whether an update exists.
 * A listener set on the agent receives the result and answers with can_update, plus version_code
 * and version_name when it is true. The force flag chooses forceUpdate over update.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.update.HBUpdateAgent;
import com.valsaro.android.update.UpdateListener;
import com.valsaro.android.update.model.UpdateResponse;

import org.json.JSONObject;

/**
 * JSApi 触发检查更新
 */
public class HybridActionCheckForUpdate implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView webview, final Context context, final HybridCallback callback) {
        boolean force = false;
        if (obj != null) {
            force = obj.optBoolean("force", false);
        }
        HBUpdateAgent updateAgent = HBUpdateAgent.getInstance();
        // Set before the check starts so the result is caught; because the agent is a singleton, a
        // later call replaces this listener.
        updateAgent.setUpdateListener(new UpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                // Status codes 0, 5 and 10 count as updatable; any other code yields can_update
                // false with no version fields.
                boolean can_update = updateStatus == 0 || updateStatus == 5 || updateStatus == 10;
                JSONObject json = new JSONObject();
                try {
                    if (can_update) {
                        json.put("can_update", true);
                        json.put("version_code", updateResponse.version_code);
                        json.put("version_name", updateResponse.version);
                    } else {
                        json.put("can_update", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If a put throws, the page still receives whatever fields were added before the
                // error.
                callback.actionDidFinish(null, json);
            }
        });
        if (!force) {
            updateAgent.update();
        } else {
            updateAgent.forceUpdate();
        }

    }
}
