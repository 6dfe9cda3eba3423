/*
 * Starts a Weixin pay-on-behalf flow: doPay requests prepay data for out_trade_no and, on a
 * successful reply, opens WXOtherPayActivity with the trade id, the total in cents and the prepay
 * data. A failed reply or a network error goes to callback.onFail. WXOtherPayActivity later
 * reports failure back through onFail on this shared instance when the user presses back.
 */
package com.valsaro.minebex.trade.payapi;

import android.app.Activity;
import android.content.Intent;

import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.trade.model.WeixinOtherPrepay;
import com.valsaro.minebex.trade.request.GetWeixinOtherPayRequest;
import com.valsaro.minebex.utils.PageNavigator;

import java.util.Map;

/**
 * 微信代付handler
 *
 */
public class WeixinOtherPayHandler extends PayHandler implements PayHandler.PayCallback {
	private static WeixinOtherPayHandler instance;

	private WeixinOtherPayHandler() {
	}

	/**
	 * Created on first call and reused afterwards.
	 */
	public static WeixinOtherPayHandler getInstance() {
		if (instance == null) {
			instance = new WeixinOtherPayHandler();
		}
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
	protected void doPay(final Activity activity, final Map<String, String> params) {
		// No keys are checked before sending, so out_trade_no may be null here.
		final String tradeId = params.get("out_trade_no");
		GetWeixinOtherPayRequest request = new GetWeixinOtherPayRequest();
		request.setTradeId(tradeId);
		request.setRequestListener(new RequestListener<WeixinOtherPrepay>() {
			@Override
			public void onComplete() {
			}

			@Override
			public void onSuccess(WeixinOtherPrepay data) {
				if (!data.success) {
					callback.onFail("微信代付失败");
				} else {
					// total_fee is parsed only after a successful reply. Example: "9.9" parses to
					// about 9.8999996; adding 0.001 and multiplying by 100 gives about 990.1,
					// truncated to 990.
					int total_fee = (int) ((Float.valueOf(params.get("total_fee")) + 0.001) * 100);
					Intent intent = new Intent(activity, WXOtherPayActivity.class);
					intent.putExtra("tradeId", tradeId);
					intent.putExtra("price", total_fee);
					intent.putExtra("weixin_result", data);
					PageNavigator.startActivityWithSlide(activity, intent);
				}
			}

			@Override
			public void onError(Exception error) {
				callback.onFail("微信代付失败");
			}
		});
		RequestBlocker.sendRequest(request);
	}
}
