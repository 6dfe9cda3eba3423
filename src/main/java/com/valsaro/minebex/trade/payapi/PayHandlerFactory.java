package com.valsaro.minebex.trade.payapi;

import com.valsaro.minebex.trade.payapi.alipay.AlipayCreditPay;
import com.valsaro.minebex.trade.payapi.alipay.AlipayPay;

/**
 * Maps a numeric pay type to the single shared handler for it; a type not listed returns null,
 * which callers must check.
 */
public class PayHandlerFactory {
	public static PayHandler createHandler(int payType) {
		PayHandler handler = null;
		switch (payType) {
			case 6:
				handler = AlipayWapPayHandler.getInstance();
				break;
			case 4:
				handler = TenpayWapPayHandler.getInstance();
				break;
			case 2:
				handler = AlipayPay.getInstance();
				// Types 2 and 7 return the same AlipayPay instance and differ only in the working
				// flag, which stays set on that instance until the next call for either type.
				handler.setWorking(false);
				break;
			case 7:
				handler = AlipayPay.getInstance();
				handler.setWorking(true);
				break;
			case 10:
				handler = AlipayCreditPay.getCreditInstance();
				break;
			case 3:
				handler = WeixinPay.getWxInstance();
				break;
			case 9:
				handler = BalancePayHandler.getInstance();
				break;
			case 11:
				handler = CreditPayHandler.getInstance();
				break;

			case 8:
				handler = WeixinOtherPayHandler.getInstance();
				break;

		}
		return handler;
	}
}
