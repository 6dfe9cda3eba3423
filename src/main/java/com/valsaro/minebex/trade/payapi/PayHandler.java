/*
 * Base class for the payment handlers: startPay records the host activity in a field and then
 * calls the subclass doPay, so later asynchronous callbacks can still reach that activity.
 * Handlers that use the shared server pay request build it with createMineBexRequest, whose
 * listener sends a reply to onPayResult and a network error to onError. Results go to the
 * PayCallback given to setCallback, which must be set before startPay because subclasses call it
 * directly. Each shown handler is a single shared instance, so callback, activity and working are
 * overwritten by each new payment.
 */
package com.valsaro.minebex.trade.payapi;

import android.app.Activity;

import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.trade.model.MineBexPayParam;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.trade.model.PayMethodData;
import com.valsaro.minebex.trade.request.GetMineBexPayRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支付的handler
 *
 */
public abstract class PayHandler {
	/**
	 * Set by PayHandlerFactory on the AlipayPay handler: false for type 2, true for type 7.
	 */
	protected boolean working = false;
	public void setWorking(boolean working) {
		this.working = working;
	}

	protected PayCallback callback;
	protected Activity activity;

	public interface PayCallback {
		void onSuccess(String message);
		void onFail(String message);
	}

	public void startPay(Activity activity, Map<String, String> params) {
		this.activity = activity;
		doPay(activity, params);
	}

	protected abstract void doPay(Activity activity, Map<String, String> params);

	public abstract void onPayResult(PayData payData);
	public abstract void onError();

	/**
	 * Adds one entry per positive amount in cents: pay_method for total_fee, and "minebex" for
	 * cash_balance_cost. If both amounts are 0, the list is empty. Both keys must hold numeric
	 * text, since Float.valueOf throws on null or non-numeric input. Example: "0.29" parses to
	 * about 0.28999999; multiplying by 100 alone truncates to 28, while adding 0.001 first gives
	 * 29.
	 */
	public GetMineBexPayRequest createMineBexRequest(Map<String, String> data) {
		// 计算源数据类型是float，直接转成int会丢失精度
		int total_fee = (int) ((Float.valueOf(data.get("total_fee")) + 0.001) * 100);
		// Example: cash_balance_cost "0.004" gives (0.004 + 0.001) * 100 = about 0.5, truncated to
		// 0, so no balance entry is added.
		int cash_balance_cost = (int) ((Float.valueOf(data.get("cash_balance_cost")) + 0.001) * 100);
		List<PayMethodData> pays = new ArrayList<>();
		if (total_fee > 0) {
			PayMethodData method = new PayMethodData();
			method.payMethod = data.get("pay_method");
			method.amt = total_fee;
			// term_num goes only on the total_fee entry; the balance entry carries sub_type
			// instead.
			method.term_num = data.get("term_num");
			pays.add(method);
		}

		if (cash_balance_cost > 0) {
			PayMethodData method = new PayMethodData();
			method.subType = data.get("sub_type");
			// The balance entry uses the fixed method name "minebex" whatever pay_method holds.
			method.payMethod = "minebex";
			method.amt = cash_balance_cost;
			pays.add(method);
		}

		MineBexPayParam payParam = new MineBexPayParam();
		payParam.source = data.get("source");
		payParam.tid = data.get("out_trade_no");
		payParam.timeStamp = data.get("ts");
		payParam.token = data.get("token");
		payParam.mPayParams = pays;
		GetMineBexPayRequest request = new GetMineBexPayRequest();
		request.setPayParam(payParam);
		request.setRequestListener(new RequestListener<PayData>() {
			@Override
			public void onComplete() {
			}

			@Override
			public void onSuccess(PayData obj) {
				// Delegates to the subclass, so each handler decides what a reply means.
				onPayResult(obj);
			}

			@Override
			public void onError(Exception error) {
				// Qualified so it reaches the handler's onError() rather than the listener's own
				// onError(Exception).
				PayHandler.this.onError();
			}
		});
		return request;
	}

	public void setCallback(PayCallback callback) {
		this.callback = callback;
	}

}
