/*
 * Pays from the account balance by sending the MineBex pay request built in PayHandler, then maps
 * the reply to the callback.
 */
package com.valsaro.minebex.trade.payapi;

import android.app.Activity;

import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.trade.request.GetMineBexPayRequest;

import java.util.Map;

public class BalancePayHandler extends PayHandler {
	private static BalancePayHandler instance = new BalancePayHandler();
	public static BalancePayHandler getInstance() {
		return instance;
	}

	@Override
	protected void doPay(final Activity activity, Map<String, String> params) {
		// Only these two keys are checked here. createMineBexRequest also parses total_fee.
		if (params.containsKey("out_trade_no") && params.containsKey("cash_balance_cost")) {
			GetMineBexPayRequest request = createMineBexRequest(params);
			RequestBlocker.sendRequest(request);
		}
		else {
			callback.onFail("余额支付失败[参数缺失]");
		}
	}

	@Override
	public void onPayResult(PayData payData) {
		// A null reply, a reply not flagged success and a network error in onError all end in the
		// same generic failure message; success passes an empty message.
		if (payData != null && payData.success) {
			callback.onSuccess("");
		}
		else {
			callback.onFail("余额支付失败");
		}
	}

	@Override
	public void onError() {
		callback.onFail("余额支付失败");
	}
}
