/*
 * Common response data carrying a third-party authorization code and an error_code string.
 */
package com.calnerex.beidai.login.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.CommonData;

public class ThirdAuthCode extends CommonData {
    // 授权码
    @SerializedName("code")
    public String code;

    @SerializedName("error_code")
    public String error_code;
}
