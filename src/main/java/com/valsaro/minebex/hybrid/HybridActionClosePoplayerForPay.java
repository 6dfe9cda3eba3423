/*
 * Runs a one-shot TradeInvoker held in a static field and replies true. The field is cleared after
 * invoking, so later calls only reply true. If the invoker throws, the page gets an invalid-param
 * error and the field stays set.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.trade.support.TradeInvoker;

import org.json.JSONObject;

public class HybridActionClosePoplayerForPay implements HybridAction {
    /**
     * Static and shared by every instance; it must be assigned before this action runs for
     * anything to be invoked.
     */
    public static TradeInvoker sCallback;
    @Override
    public void doAction(JSONObject data, WebView webView, Context context, HybridActionCallback
            callback) {

        try {
            if (sCallback != null) {
                sCallback.invoke();
                sCallback = null;
            }
            callback.actionDidFinish(null, true);
        } catch (Exception e) {
            HybridActionError error = HybridActionError.getInvalidParamError("data");
            callback.actionDidFinish(error, null);
        }
    }

}
