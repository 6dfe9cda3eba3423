package com.calnerex.beidai.login.request;

import com.calnerex.beidai.base.model.CommonModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;

public class TelBindRequest extends BaseApiRequest<CommonModel> {
    public TelBindRequest() {
        setApiMethod("minebex.finance.beidai.my.tel.bind");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Only tel passes through BeidaiSecurityUtils.encrypt; code is sent as given. No catch here, so
     * its exceptions reach the caller.
     */
    public TelBindRequest setParams(String tel, String code) {
        mEntityParams.put("tel", BeidaiSecurityUtils.encrypt(tel));
        mEntityParams.put("code", code);
        return this;
    }
}
