/*
 * Returns the device's client-info JSON to the page with the network operator name added as
 * "carrier". The client info is parsed into a string map, the carrier is added and the map is
 * serialized back. If any of those steps throws, the unmodified client info is sent instead. If
 * the final text is not a JSON object, the page gets a failed error.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionClientInfo implements HybridAction {
    @Override
    public void doAction(JSONObject data, WebView webView, Context context, HybridActionCallback
            callback) {

        String info = DeviceUtils.getClientInfo();

        // 添加运营商信息
        try {
            TypeToken<HashMap<String, String>> tt = new TypeToken<HashMap<String, String>>() {};
            // Values must map to strings; a parse failure lands in the catch and keeps the
            // original info.
            HashMap<String, String> infoData = JsonUtils.fromJson(info, tt.getType());
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String carrier = manager.getNetworkOperatorName();
            // A null or empty operator name is stored as an empty string.
            infoData.put("carrier", TextUtils.isEmpty(carrier) ? "" : carrier);
            info = JsonUtils.toJson(infoData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            callback.actionDidFinish(null, new JSONObject(info));
        } catch (JSONException e) {
            HybridActionError error = HybridActionError.getFailedError();
            callback.actionDidFinish(error, null);
        }
    }
}
