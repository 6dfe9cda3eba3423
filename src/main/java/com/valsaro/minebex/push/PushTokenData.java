/*
 * Response model for PushTokenUpdateRequest, with Gson mapping of the success flag and message.
 */
package com.valsaro.minebex.push;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class PushTokenData extends MineBexBaseModel {

	@SerializedName("success")
	public boolean mSuccess;
	@SerializedName("message")
	public String mMessage;

}
