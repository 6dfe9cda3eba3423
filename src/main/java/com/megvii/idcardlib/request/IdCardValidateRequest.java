/*
 * Declares a POST API request that sends the given face URL with a type of 1, overrides the
 * default host with a fixed one, and expects a String response.
 */
package com.megvii.idcardlib.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class IdCardValidateRequest extends BaseApiRequest<String> {

	public IdCardValidateRequest(String mOriginLivingData) {
		setApiMethod("finance.beidai.idcard.validate");
		setRequestType(NetRequest.RequestType.POST);
		mEntityParams.put("type", 1);
		mEntityParams.put("face_url", mOriginLivingData);
	}

	@Override
	public String getHost() {
		return "https://api.lender.example/gateway/route";
	}
}
