package com.valsaro.minebex.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.hbhotplugui.action.CartOperations;
import com.valsaro.minebex.hbhotplugui.clickevent.ActionClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;

/**
 * "Buy again": the server puts the order's products back in the cart and answers the page to
 * open (data), which is opened.
 */
public class TradeBuyMoreHelper {

    public static boolean isBuyMoreEvent(ClickEvent event) {
        return event instanceof ActionClickEvent && TextUtils.equals("trade_buy_more", ((ActionClickEvent) event).action);
    }

    /**
     * Asks the server to buy again; its answer comes back as a CartOperationEvent.
     */
    public static void handleBuyMore(Activity activity, ActionClickEvent event) {
        EventCenter.dispatch(activity, event);
    }

    public static void onBuyMoreResult(Activity activity, CartOperations.CartOperationEvent event) {
        handleBuyMore(activity, event);
    }

    public static void handleBuyMore(Activity activity, CartOperations.CartOperationEvent event) {
        if (activity == null || event.result == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.result.message)) {
            ToastUtils.show(event.result.message);
        }
        if (!TextUtils.isEmpty(event.result.data)) {
            HBRouter.open(activity, event.result.data);
        }
    }
}
