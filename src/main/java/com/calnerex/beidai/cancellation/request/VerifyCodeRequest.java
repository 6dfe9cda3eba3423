/*
 * POST request for the logoff confirm method, parsed as a BaseModel wrapping VerifyInfo; the
 * constructor sets the method and POST type and adds no parameters of its own.
 */
package com.calnerex.beidai.cancellation.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.cancellation.model.VerifyInfo;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class VerifyCodeRequest extends BaseApiRequest<BaseModel<VerifyInfo>> {

    public VerifyCodeRequest(){
        setApiMethod("minebex.finance.beidai.logoff.confirm");
        setRequestType(NetRequest.RequestType.POST);
    }
}
