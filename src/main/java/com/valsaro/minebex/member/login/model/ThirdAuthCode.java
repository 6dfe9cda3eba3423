/*
 * Response of GetAuthLoginCodeRequest; unlike the other models here, its fields have no @Expose
 * annotation.
 */
package com.valsaro.minebex.member.login.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.CommonData;

public class ThirdAuthCode extends CommonData{
    @SerializedName("error_code")
    public String error_code;

    @SerializedName("code")
    public String code;
}
