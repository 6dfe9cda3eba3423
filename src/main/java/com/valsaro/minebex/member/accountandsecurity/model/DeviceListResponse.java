/*
 * Gson wrapper mapping a response's "devices" array to a list of DeviceInfo.
 */
package com.valsaro.minebex.member.accountandsecurity.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceListResponse {
    @Expose
    @SerializedName("devices")
    public List<DeviceInfo> devices;
}
