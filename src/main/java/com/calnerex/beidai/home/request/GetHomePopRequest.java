/*
 * Sets up a GET call to the home popup API method; the base request is typed with HomePop, the
 * model its reply maps to.
 */
package com.calnerex.beidai.home.request;

import com.calnerex.beidai.home.model.HomePop;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetHomePopRequest extends BaseApiRequest<HomePop> {

    public GetHomePopRequest() {
        setApiMethod("minebex.finance.beidai.home.popup.get");
        setRequestType(NetRequest.RequestType.GET);
    }

}
