/*
 * Pays by credit in two steps: doPay sends the MineBex pay request, and a successful reply means
 * an SMS code was sent to the phone in payData.data.tel. onPayResult then shows a
 * PhoneVerifyDialog, whose confirm button passes the entered code to verifyCode, which sends
 * TradePayVerifyRequest tagged "bdpay" with the trade id saved in doPay. The dialog and tradeId
 * fields are state on the single shared instance, and the dialog is built on the activity stored
 * by startPay. The callback ends the flow on verify success, verify refusal with data 0, pay
 * failure, pay network error or closing the dialog.
 */
package com.valsaro.minebex.trade.payapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.pay.PayNewActivity;
import com.valsaro.minebex.pay.PhoneVerifyDialog;
import com.valsaro.minebex.pay.model.TradePayVerifyModel;
import com.valsaro.minebex.pay.request.TradePayVerifyRequest;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.trade.request.GetMineBexPayRequest;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.Map;

/**
 * 贝贷支付
 *
 */
public class CreditPayHandler extends PayHandler {
	/**
	 * At most one verify dialog is kept; showVerifyDialog dismisses any showing one before
	 * building a new one.
	 */
	private PhoneVerifyDialog dialog;
	/** The trade being paid, whose SMS code the dialog asks for. */
	private String tradeId;
	private static CreditPayHandler instance = new CreditPayHandler();
	public static CreditPayHandler getInstance() {
		return instance;
	}

	@Override
	protected void doPay(Activity activity, Map<String, String> params) {
		// Only term_num is checked here. createMineBexRequest still parses both amount keys.
		if (!params.containsKey("term_num")) {
			callback.onFail("贝贷支付失败[参数缺失]");
			return;
		}

		// Saved for verifyCode, which runs later from the dialog; it is null when out_trade_no is
		// absent.
		tradeId = params.get("out_trade_no");
		GetMineBexPayRequest request = createMineBexRequest(params);
		RequestBlocker.sendRequest(request);
	}

	@Override
	public void onPayResult(PayData payData) {
		if (payData != null && payData.success) {
			ToastUtils.showToast("验证码已发送");
			showVerifyDialog(payData.data.tel);
		}
		else {
			dismissDialog();
			// Uses the server's message when present, otherwise a generic one.
			callback.onFail(payData != null && !TextUtils.isEmpty(payData.message) ? payData.message : "贝贷支付失败");
		}
	}

	@Override
	public void onError() {
		dismissDialog();
		callback.onFail("贝贷支付失败");
	}

	private void showVerifyDialog(String phone) {
		dismissDialog();
		// Built on the activity field stored by startPay; the code field is set to six characters.
		dialog = new PhoneVerifyDialog.PhoneVerifyDialogBuilder(activity)
				.setCodeLength(6)
				.setTitle("手机验证")
				.setMessage("为保证资金安全，请进行短信验证，验证码发送至" + phone)
				.setTip("请勿关闭弹窗，以免借款失败")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new PhoneVerifyDialog.VerifyCodeListener() {
					@Override
					public void onClick(String verifyCode, DialogInterface dialog, int id) {
						verifyCode(verifyCode);
					}
				})
				.setCloseListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onFail("贝贷支付失败");
					}
				})
				.setReportListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The report link acts only when the host is PayNewActivity, which
						// resubmits the trade; on any other host it does nothing.
						if (activity instanceof PayNewActivity) {
							((PayNewActivity)activity).resubmitTrade();
						}
					}
				})
				.startTimer()
				.create();
		dialog.show();
	}

	private void dismissDialog() {
		// The reference is cleared only when the dialog was showing; a hidden one stays referenced
		// until showVerifyDialog replaces it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void verifyCode(String code) {
		// Verification runs on a screen that shows the loading dialog (the checkout, a page). From
		// any other host the code is dropped.
		if (activity instanceof BaseActivity) {
			((BaseActivity)activity).showLoadingDialog("正在验证...");
			TradePayVerifyRequest request = new TradePayVerifyRequest("bdpay", tradeId, code);
			request.setRequestListener(new RequestListener<TradePayVerifyModel>() {

				@Override
				public void onComplete() {
				}

				@Override
				public void onSuccess(TradePayVerifyModel data) {
					((BaseActivity)activity).dismissLoadingDialog();
					// On success the callback fires first, then the dialog closes.
					if (data.success) {
						callback.onSuccess("");
						dismissDialog();
					}
					else {
						ToastUtils.showToast(data.message);
						// A refusal with data 0 ends the payment; any other value leaves the
						// dialog open after the toast so the user can enter the code again.
						if (data.data == 0) {
							dismissDialog();
							callback.onFail("贝贷支付失败");
						}
					}
				}

				@Override
				public void onError(Exception e) {
					((BaseActivity)activity).dismissLoadingDialog();
					// A network error only hides the loading dialog and logs; the verify dialog
					// stays open and the callback is not called.
					ErrorLogger.log(e);
				}
			});
			RequestBlocker.sendRequest(request);
		}
	}

}
