/*
 * Lets the cashier page start a native payment and reports the outcome as a JSON status. It takes
 * confirm and token from the page object and requires a BaseActivity context. It maps pay_type to
 * a method code through PayThridMethodView, reads amounts from confirm, stamps the server time,
 * and passes everything to PayLauncher.pay with a listener. The listener answers the page with
 * status 0 on success, or with status 1 and a message on failure.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.pay.launcher.PayLauncher;
import com.valsaro.minebex.trade.payapi.PayApi;
import com.valsaro.minebex.trade.pay.payviews.PayThridMethodView;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.ServerTimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台调用native支付.
 */
public class HybridActionBusinessPayTrade implements HybridAction {

    @Override
    public void doAction(JSONObject obj, WebView webview, Context context, final HybridCallback callback) {
        JSONObject confirm = null;
        String token = "";
        // Both keys share one try: if confirm is missing it stays null and the check below reports
        // an error; if only token is missing, token keeps its initial value and payment goes
        // ahead.
        try {
            confirm = obj.getJSONObject("confirm");
            token = obj.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The cast below requires a BaseActivity, so any other context, or a missing confirm, gets
        // an error and no payment is attempted.
        if (!(context instanceof BaseActivity) || confirm == null) {
            callback.actionDidFinish(new HybridActionError(0, ""), null);
            return;
        }

        BaseActivity activity = (BaseActivity) context;
        String payType = obj.optString("pay_type");
        int payThridMethod = PayThridMethodView.getPayTypeCode(payType);

        // Absent amounts default to 0, and optInt truncates decimals, so a value of 12.9 becomes
        // 12.
        int total = confirm.optInt("real_payment", 0);
        int minebexBalance = confirm.optInt("cash_balance_cost", 0);
        int monthPayAndSliver = confirm.optInt("", 0);

        long timestamp = ServerTimeUtils.getServerTime(0L);
        PayApi.PayApiListener payResultListener = new PayApi.PayApiListener() {
            @Override
            public void onFailure(String s) {
                Map<String, Object> callbackMap = new HashMap<String, Object>();
                callbackMap.put("status", 1);
                callbackMap.put("message", "");
                callback.actionDidFinish(null, JsonUtils.toJson(callbackMap));
            }

            @Override
            public void onSuccess(String s) {
                Map<String, Object> callbackMap = new HashMap<String, Object>();
                callbackMap.put("status", 0);
                callback.actionDidFinish(null, JsonUtils.toJson(callbackMap));
            }
        };
        // The int is turned into its decimal text, so 5 becomes "5", before being passed to the
        // launcher.
        String realNum = obj.optInt("") + "";
        PayLauncher.pay(activity, 1, realNum, total, minebexBalance, monthPayAndSliver, timestamp, payThridMethod, 0, 0L, payResultListener, null, token, 0, "");
    }
}
