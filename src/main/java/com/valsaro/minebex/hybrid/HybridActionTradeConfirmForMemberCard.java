/*
 * Starts the member-card payment for the page in two steps. The call answers the page at once,
 * opens EmptyActivity and stores a LaunchHook in a static field. When that hook is run with a
 * context, it reads the cart, phone, pay type, count, biz data and entry type from the page's
 * params and starts the pay screen built by TradeRouter with them.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.pay.EmptyActivity;
import com.valsaro.minebex.trade.support.TradeRouter;

import org.json.JSONObject;

public class HybridActionTradeConfirmForMemberCard implements HybridAction {

    /**
     * Holds only the hook of the latest call; each call replaces it, and the hook keeps that
     * call's params.
     */
    public static LaunchHook sHook;

    public static interface LaunchHook {
        public void launch(Context cxt);
    }

    @Override
    public void doAction(final JSONObject params, final WebView webview, final Context cxt, final HybridActionCallback callback) {
        try {
            // The page is answered before anything is launched, so a later failure inside the hook
            // never reaches it.
            callback.actionDidFinish(null, null);
            cxt.startActivity(new Intent(cxt, EmptyActivity.class));
            sHook = new LaunchHook() {
                @Override
                public void launch(Context context) {
                    try {
                        String cartId = params.optString("cart_id");
                        String phone = params.optString("phone");
                        int payDirectType = params.optInt("pay_direct_type");
                        String num = params.optString("nums", "1");
                        String bizData = params.optString("biz_data");
                        // Missing values default as follows: nums to "1", enter to -1,
                        // pay_direct_type to 0 and the other strings to empty; biz_data is added
                        // only when non-empty.
                        int member_enter_type = params.optInt("enter", -1);
                        Intent intent = TradeRouter.payIntent(context);

                        intent.putExtra("cart_ids", cartId);
                        intent.putExtra("nums", num);
                        intent.putExtra("check_shipping", false);
                        intent.putExtra("pay_direct", true);
                        if (!TextUtils.isEmpty(bizData)) {
                            intent.putExtra("biz_data", bizData);
                        }

                        JSONObject additionalJSONObject = new JSONObject();
                        JSONObject obj = new JSONObject();
                        // The phone goes under "phone_charged" in the additional JSON and the pay
                        // type under "payDirectType" in pay_params, both passed as strings.
                        additionalJSONObject.put("phone_charged", phone);
                        obj.put("payDirectType", payDirectType);
                        intent.putExtra("pay_params", obj.toString());
                        intent.putExtra("additional", additionalJSONObject.toString());
                        intent.putExtra("member_enter_type", member_enter_type);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            };
        } catch (Exception e) {
            // Reached when answering the page, starting EmptyActivity or setting the hook throws.
            callback.actionDidFinish(new HybridActionError(0, "网络异常"), null);
        }
    }
}
