/*
 * Defines the logout API call as a GET request with no parameters of its own, parsed into a
 * CommonModel.
 */
package com.calnerex.beidai.setting.request;

import com.calnerex.beidai.base.model.CommonModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class UserLogoutRequest extends BaseApiRequest<CommonModel> {

    public UserLogoutRequest() {
        setApiMethod("minebex.module.finance_beidai.user.logout");
        setRequestType(NetRequest.RequestType.GET);
    }
}
