/*
 * Builds the POST request that reports a push token under the action name from MinebexConstants,
 * sending enable as "1" or "0". PushController.sendPushToken runs it.
 */
package com.valsaro.minebex.push;

import com.valsaro.minebex.MinebexConstants;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class PushTokenRequest extends BaseApiRequest<CommonData> {
    public PushTokenRequest(String pushSrc, String token, boolean enable){
        setApiMethod(MinebexConstants.tokenUpdateAction);
        setRequestType(NetRequest.RequestType.POST);
        mEntityParams.put("push_src",pushSrc);
        mEntityParams.put("token" ,token);
        mEntityParams.put("enable" ,enable?"1":"0");
    }
}
