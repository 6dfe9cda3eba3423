/*
 * Builds a GET call with no parameters whose response is typed as DeviceListResponse. It sets only
 * the request type and the method name, and leaves everything else to BaseApiRequest.
 */
package com.valsaro.minebex.member.accountandsecurity.request;

import com.valsaro.minebex.member.accountandsecurity.model.DeviceListResponse;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 设备管理, 获取设备列表
 */

public class GetDevicesRequest extends BaseApiRequest<DeviceListResponse> {

    public GetDevicesRequest() {
        setRequestType(NetRequest.RequestType.GET);
        setApiMethod("minebex.user.devices.get");
    }

}
