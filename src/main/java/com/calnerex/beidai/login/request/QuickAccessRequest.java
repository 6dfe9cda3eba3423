package com.calnerex.beidai.login.request;

import com.calnerex.beidai.login.model.QuickAccessModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;

public class QuickAccessRequest extends BaseApiRequest<QuickAccessModel> {
    public QuickAccessRequest() {
        setApiMethod("minebex.module.finance_beidai.user.quick.access");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * This overload sends "token"; the two-argument overload sends "passport" instead.
     */
    public QuickAccessRequest setAuthTicket(String token) {
        mEntityParams.put("token", token);
        return this;
    }

    /**
     * Account and password are joined by three spaces before BeidaiSecurityUtils.encrypt. If it
     * throws, "passport" stays unset and the request is still returned.
     */
    public QuickAccessRequest setPhoneAndCode(String account, String password) {
        try {
            mEntityParams.put("passport", BeidaiSecurityUtils.encrypt(account + "   " + password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
