/*
 * GET request for the logoff apply method, whose response is parsed as a BaseModel wrapping
 * CancellationInfo. Besides the method and the request type, the constructor puts one fixed entry
 * into the URL parameters.
 */
package com.calnerex.beidai.cancellation.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.cancellation.model.CancellationInfo;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class CancellationInfoRequest extends BaseApiRequest<BaseModel<CancellationInfo>> {
    public CancellationInfoRequest(){
        setApiMethod("minebex.finance.beidai.logoff.apply");
        setRequestType(NetRequest.RequestType.GET);
        mUrlParams.put("_airgw","airborne");
    }
}
