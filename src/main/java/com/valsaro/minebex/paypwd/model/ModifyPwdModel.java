/*
 * Gson-mapped reply of the modify-password call, holding only a success flag and a server message.
 */
package com.valsaro.minebex.paypwd.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 修改密码
 */
public class ModifyPwdModel extends MineBexBaseModel {

    @SerializedName("message")
    public String mMessage;

    @SerializedName("success")
    public boolean mSuccess;

}
