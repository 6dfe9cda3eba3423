/*
 * Answers the callback first, then turns the notification name into an EventBus post. The OCR
 * update name is posted as the bare string, any other non-empty name is wrapped in a
 * RefreshPageCheck, and an empty name posts nothing.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.pay.event.RefreshPageCheck;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * hybrid发送通知
 */
public class HybridActionSendNotificationReflect implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webview, Context cxt, HybridActionCallback callback) {
        callback.actionDidFinish(null, null);
        if (TextUtils.equals(params.optString("name"), "BDUserOcrTriggleUpdateNotification")) {
            EventBus.getDefault().post("BDUserOcrTriggleUpdateNotification");
        } else {
            String data = params.optString("name");
            if (!TextUtils.isEmpty(data)) {
                EventBus.getDefault().post(new RefreshPageCheck(data));
            }
        }
    }

}
