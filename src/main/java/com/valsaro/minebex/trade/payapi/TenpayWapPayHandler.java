/*
 * Starts a Tenpay WAP payment: doPay asks the server for a payment page URL for the trade, amount
 * in cents and bank_type, then opens it in PayWebActivity with type 4. PayWebActivity reports the
 * final result through onSuccess or onFail on this shared instance, which forward to the callback
 * if one is set. Failures before the page opens (missing keys, no URL, network error) go straight
 * to the callback, so it must be set before startPay.
 */
package com.valsaro.minebex.trade.payapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.trade.request.GetTenpayWapUrlRequest;
import com.valsaro.minebex.utils.PageNavigator;

import java.util.Map;

/**
 * 财付通支付的handler
 *
 */
public class TenpayWapPayHandler extends PayHandler implements PayHandler.PayCallback {
	private static TenpayWapPayHandler instance = new TenpayWapPayHandler();
	public static TenpayWapPayHandler getInstance() {
		return instance;
	}

	@Override
	public void onPayResult(PayData payData) {

	}

	@Override
	public void onError() {

	}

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
		if (params.containsKey("out_trade_no") && params.containsKey("total_fee")) {
			// Example: "12.5" gives (12.5 + 0.001) * 100 = 1250.1, truncated to 1250 cents.
			int total_fee = (int) ((Float.valueOf(params.get("total_fee")) + 0.001) * 100);
			GetTenpayWapUrlRequest request = new GetTenpayWapUrlRequest();
			// bank_type is not among the checked keys, so it is null when absent.
			request.setTradeId(params.get("out_trade_no")).setTotalFee(total_fee).setBankType(params.get("bank_type"));
			request.setRequestListener(new RequestListener<CommonData>() {

				@Override
				public void onComplete() {
				}

				@Override
				public void onSuccess(CommonData data) {
					if (data != null && data.success && !TextUtils.isEmpty(data.data)) {
						openWebPage(activity, data.data);
					}
					else {
						callback.onFail("财付通支付失败[获取url失败]");
					}
				}

				@Override
				public void onError(Exception e) {
					callback.onFail("财付通支付失败");
				}
			});
			RequestBlocker.sendRequest(request);
		}
		else {
			callback.onFail("财付通支付失败[参数缺失]");
		}
	}

	private void openWebPage(Activity activity, String url) {
		Intent intent = new Intent(activity, PayWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "财付通支付");
		// Any non-zero type makes PayWebActivity use the Tenpay result URLs and report to this
		// handler.
		intent.putExtra("type", 4);
		PageNavigator.startActivityWithSlide(activity, intent);
	}
}
