/*
 * Turns a web page's trade-confirm request into a direct-pay launch of the routed pay activity.
 * doAction reads cart, phone, pay type, group code, quantity, business data and entry type from
 * the JSON and packs them into the intent built by getPayIntent, some as nested JSON strings. It
 * then starts that activity and reports success. Any exception along the way is reported to the
 * callback as an error instead.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;

import org.json.JSONObject;

public class HybridActionTradeConfirm implements HybridAction {
    @Override
    public void doAction(JSONObject param, WebView webView, Context context, HybridActionCallback callback) {
        try {
            String cartId = param.optString("cart_id");
            String phone = param.optString("phone");
            int payDirectType = param.optInt("pay_direct_type");
            String groupCode = param.optString("group_code");
            // A missing "nums" defaults to "1" and a missing "enter" to -1, while missing strings
            // become empty through optString, so absent fields do not throw here.
            String num = param.optString("nums", "1");
            String bizData = param.optString("biz_data");
            int enter = param.optInt("enter", -1);
            Intent intent = getPayIntent(context);
            intent.putExtra("cart_ids", cartId);
            intent.putExtra("nums", num);
            intent.putExtra("check_shipping", false);
            intent.putExtra("pay_direct", true);
            // biz_data is added only when non-empty, so the receiver sees no extra at all rather
            // than an empty string.
            if(!TextUtils.isEmpty(bizData)){
                intent.putExtra("biz_data", bizData);
            }
            // The phone goes into "additional" and the pay type plus group code into "pay_params",
            // each passed as one serialized JSON string.
            JSONObject additional = new JSONObject();
            JSONObject payParam = new JSONObject();
            additional.put("phone_charged", phone);
            payParam.put("payDirectType", payDirectType);
            payParam.put("groupCode", groupCode);
            intent.putExtra("pay_params", payParam.toString());
            intent.putExtra("additional", additional.toString());
            intent.putExtra("member_enter_type", enter);
            context.startActivity(intent);
            // Success is reported as soon as startActivity returns, before the pay screen has done
            // anything.
            callback.actionDidFinish(null, null);
        } catch (Exception e) {
            // A failure while reading or putting JSON, resolving the route or starting the
            // activity lands here and is reported as error code 0 with a fixed message.
            HybridActionError error = new HybridActionError(0, "网络异常");
            callback.actionDidFinish(error, null);
        }
    }

    private Intent getPayIntent(Context context) {
        Intent intent = new Intent();
        // The activity class is looked up through HBRouter from the app's URL scheme plus the pay
        // page path.
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/trade/pay"));
        return intent;
    }
}
