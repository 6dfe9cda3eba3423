/*
 * POST request for the logoff submit method, whose response is parsed as CommonData; the
 * constructor adds no parameters.
 */
package com.calnerex.beidai.cancellation.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class CancelRequest extends BaseApiRequest<CommonData> {
    public CancelRequest(){
        setApiMethod("minebex.finance.beidai.logoff.submit");
        setRequestType(NetRequest.RequestType.POST);
    }
}
