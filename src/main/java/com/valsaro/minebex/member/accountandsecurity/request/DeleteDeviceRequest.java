/*
 * Builds the POST call for the device-expire method. setSessionId puts the given session id into
 * the body parameters as api_session_id and returns this for chaining.
 */
package com.valsaro.minebex.member.accountandsecurity.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 设备管理, 删除设备
 */

public class DeleteDeviceRequest extends BaseApiRequest<CommonData> {

    public DeleteDeviceRequest() {
        setApiMethod("minebex.user.device.expire");
        setRequestType(NetRequest.RequestType.POST);
    }

    public DeleteDeviceRequest setSessionId(String sessionId) {
        this.mEntityParams.put("api_session_id", sessionId);
        return this;
    }
}
