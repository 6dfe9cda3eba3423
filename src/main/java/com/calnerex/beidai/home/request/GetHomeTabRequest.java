/*
 * Sets up a GET call to the tab config API method; the base request is typed with HomeTab, the
 * model its reply maps to.
 */
package com.calnerex.beidai.home.request;

import com.calnerex.beidai.home.model.HomeTab;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetHomeTabRequest extends BaseApiRequest<HomeTab> {

    public GetHomeTabRequest() {
        setApiMethod("minebex.finance.beidai.tab.config.get");
        setRequestType(NetRequest.RequestType.GET);
    }

}
