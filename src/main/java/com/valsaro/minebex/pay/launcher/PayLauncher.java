package com.valsaro.minebex.pay.launcher;

import android.app.Activity;

import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.pay.manager.TradeNewManager;
import com.valsaro.minebex.trade.model.BankType;
import com.valsaro.minebex.trade.payapi.PayApi;
import com.valsaro.minebex.trade.payapi.PayHandler;
import com.valsaro.minebex.trade.payapi.PayHandlerFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Pays a trade that a page (a cashier) checked out, through the pay handler of the method chosen
 * (the codes of PayThridMethodView), as the checkout's TradeNewManager does: amounts in cents,
 * nothing left to pay after the balance (total 0) goes to the balance handler. The listener hears
 * how the payment ended.
 */
public class PayLauncher {

    /**
     * tradeCount trades are paid under tid; token is the page's pay token, which the pay centre
     * checks. monthPayAndSilver, payMode and payCardId are parts no handler of this version takes.
     */
    public static void pay(Activity activity, int tradeCount, String tid, int total, int balanceCost,
            int monthPayAndSilver, long timestamp, int payMethod, int termNum, long createTime,
            PayApi.PayApiListener listener, BankType bankInfo, String token, int payMode, String payCardId) {
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", tid);
        params.put("subject", "示例商城-买母婴上示例商城");
        params.put("body", String.format("支付共%d笔订单", tradeCount));
        params.put("sub_type", "UC");
        params.put("total_fee", String.format(Locale.US, "%.2f", (double) total / 100));
        params.put("cash_balance_cost", String.format(Locale.US, "%.2f", (double) balanceCost / 100));
        params.put("ts", String.valueOf(timestamp));
        params.put("expired_time", String.valueOf(createTime + ConfigManager.getInstance().getPayDuration()));
        params.put("source", "app");
        params.put("token", token);
        PayHandler handler;
        if (total == 0) {
            handler = PayHandlerFactory.createHandler(9);
            params.put("pay_method", "minebex");
        } else {
            handler = PayHandlerFactory.createHandler(payMethod == 5 ? 4 : payMethod);
            params.put("pay_method", TradeNewManager.payMethodNames.get(payMethod));
            params.put("term_num", String.valueOf(termNum));
            params.put("bank_type", payMethod == 5 && bankInfo != null ? bankInfo.mBankType : "0");
        }
        handler.setCallback(listener);
        handler.startPay(activity, params);
    }
}
