/*
 * Answers the page with the network type, MAC address and IMEI in one JSON object.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionDeviceInfo implements HybridAction {

    @Override
    public void doAction(JSONObject data, WebView webView, Context context, HybridActionCallback
            callback) {

        JSONObject json = new JSONObject();
        try {
            String network = AppUtils.getNetworkType();
            // "WIFI" maps to "wifi" and any other non-empty value to "wwan". An empty type is
            // stored as it is.
            if (!TextUtils.isEmpty(network)) {
                if (TextUtils.equals(network, "WIFI")) {
                    network = "wifi";
                } else {
                    network = "wwan";
                }
            }
            // The "wifi" key holds the network type string, not a boolean.
            json.put("wifi", network);
            json.put("mac", DeviceUtils.getMacAddress(context));
            json.put("imei", DeviceUtils.getImei(context));
        } catch (JSONException e) {
            // Fields already put before the failure are still sent.
            e.printStackTrace();
        }
        callback.actionDidFinish(null, json);
    }
}
