/*
 * Declares a POST API request with a fixed method name and no parameters of its own, whose
 * response is parsed as CommonData.
 */
package com.megvii.idcardlib.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class IdCardRemindRequest extends BaseApiRequest<CommonData> {

	public IdCardRemindRequest() {
		setApiMethod("minebex.finance.beidai.ocr.remind.recall");
		setRequestType(NetRequest.RequestType.POST);
	}

}
