/*
 * Gson model for one device: name, API session id, device id and OS version, each read from the
 * snake_case JSON key named on it.
 */
package com.valsaro.minebex.member.accountandsecurity.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @Expose
    @SerializedName("device_name")
    public String deviceName;  // 设备名

    @Expose
    @SerializedName("api_session_id")
    public String sessionId;

    @Expose
    @SerializedName("device_id")
    public String deviceId;

    @Expose
    @SerializedName("os_version")
    public String osVersion;  // 系统版本号

}
