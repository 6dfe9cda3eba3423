/*
 * Starts an Alipay WAP payment by asking the server for a payment page URL for the trade and
 * opening that URL in PayWebActivity. doPay sends GetAlipayWapUrlRequest through RequestBlocker; a
 * reply with a usable URL opens the page, and every other outcome goes to callback.onFail. The
 * final result arrives later, when PayWebActivity calls onSuccess or onFail on the shared
 * instance, which forward to whatever callback is set at that moment. The callback must be set
 * with setCallback before startPay, because the failure paths in doPay call it directly.
 */
package com.valsaro.minebex.trade.payapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.trade.request.GetAlipayWapUrlRequest;
import com.valsaro.minebex.utils.PageNavigator;

import java.util.Map;

/**
 * 支付宝支付的handler
 *
 */
public class AlipayWapPayHandler extends PayHandler implements PayHandler.PayCallback {
	/**
	 * Single instance created at class load; PayWebActivity reaches this same object through
	 * getInstance to report the result, so the callback set here stays in effect across the
	 * payment.
	 */
	private static AlipayWapPayHandler instance = new AlipayWapPayHandler();
	public static AlipayWapPayHandler getInstance() {
		return instance;
	}

	/**
	 * Unused in this flow, because doPay sends its own URL request instead of calling
	 * createMineBexRequest.
	 */
	@Override
	public void onPayResult(PayData payData) {

	}

	@Override
	public void onError() {

	}

	/**
	 * Reached from PayWebActivity when the page hits the Alipay success URL; with no callback set,
	 * the result is dropped.
	 */
	@Override
	public void onSuccess(String message) {
		if (callback != null) {
			callback.onSuccess(message);
		}
	}

	@Override
	public void onFail(String message) {
		if (callback != null) {
			callback.onFail(message);
		}
	}

	@Override
	protected void doPay(final Activity activity, Map<String, String> params) {
		// Both keys are required. total_fee is converted to cents the same way as in
		// createMineBexRequest, e.g. "0.29" becomes 29.
		if (params.containsKey("out_trade_no") && params.containsKey("total_fee")) {
			int total_fee = (int) ((Float.valueOf(params.get("total_fee")) + 0.001) * 100);
			GetAlipayWapUrlRequest request = new GetAlipayWapUrlRequest();
			request.setTradeId(params.get("out_trade_no")).setTotalFee(total_fee);
			request.setRequestListener(new RequestListener<CommonData>() {

				@Override
				public void onComplete() {
				}

				@Override
				public void onSuccess(CommonData data) {
					// A reply counts only if it is non-null, flagged success and has a non-empty
					// URL in data; a success flag with empty data is reported as a URL failure.
					if (data != null && data.success && !TextUtils.isEmpty(data.data)) {
						openWebPage(activity, data.data);
					}
					else {
						callback.onFail("支付宝支付失败[获取url失败]");
					}
				}

				@Override
				public void onError(Exception e) {
					callback.onFail("支付宝支付失败");
				}
			});
			RequestBlocker.sendRequest(request);
		}
		else {
			callback.onFail("支付宝支付失败[参数缺失]");
		}
	}

	private void openWebPage(Activity activity, String url) {
		// No "type" extra is set, so PayWebActivity reads its default 0 and routes the result to
		// this handler and to the Alipay result URLs.
		Intent intent = new Intent(activity, PayWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "支付宝支付");
		PageNavigator.startActivityWithSlide(activity, intent);
	}
}
