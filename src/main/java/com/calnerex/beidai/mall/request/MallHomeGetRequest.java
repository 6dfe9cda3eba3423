/*
 * Builds a GET call to the mall home API method with no parameters. The reply is parsed into a
 * MallHomeResult.
 */
package com.calnerex.beidai.mall.request;

import com.calnerex.beidai.mall.model.MallHomeResult;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class MallHomeGetRequest extends BaseApiRequest<MallHomeResult> {
    public MallHomeGetRequest() {
        setApiMethod("minebex.finance.beidai.home.get");
        setRequestType(NetRequest.RequestType.GET);
    }
}
