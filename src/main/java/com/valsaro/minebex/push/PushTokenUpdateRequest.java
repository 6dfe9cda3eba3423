/*
 * Builds a POST to a fixed token-update action with the same three params as PushTokenRequest, but
 * with the response typed as PushTokenData.
 */
package com.valsaro.minebex.push;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class PushTokenUpdateRequest extends BaseApiRequest<PushTokenData> {
	public PushTokenUpdateRequest(String pushSrc, String token, boolean isEnable) {
		setApiMethod("minebex.module.finance_beidai.push.token.update");
		setRequestType(NetRequest.RequestType.POST);
		mEntityParams.put("push_src", pushSrc);
		mEntityParams.put("token", token);
		mEntityParams.put("enable", isEnable ? "1" : "0");
	}
}
