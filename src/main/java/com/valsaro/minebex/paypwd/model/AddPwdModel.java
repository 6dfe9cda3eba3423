/*
 * Gson-mapped reply of the set-password call, holding a success flag, a server message and a
 * token.
 */
package com.valsaro.minebex.paypwd.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 设置密码
 */
public class AddPwdModel extends MineBexBaseModel {

    @SerializedName("message")
    public String mMessage;

    @SerializedName("success")
    public boolean mSuccess;

    @SerializedName("token")
    public String mToken;

}
