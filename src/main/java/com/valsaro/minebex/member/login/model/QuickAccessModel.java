/*
 * Gson target for the quick-access response: op_type is compared with the two constants to choose
 * between logging in and registering, and popup carries an optional prompt.
 */
package com.valsaro.minebex.member.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Result of minebex.user.quick.access. op_type decides whether the client goes on to registration.
 */
public class QuickAccessModel extends MineBexBaseModel {

    // 需求注册参数
    public static final int OP_TYPE_REGISTER = 2;
    // 不需要注册参数
    public static final int OP_TYPE_LOGIN = 1;
    /**
     * When the key is missing from the JSON the field stays 0, which matches neither constant.
     */
    @Expose
    @SerializedName("op_type")
    public int op_type;

    @Expose
    @SerializedName("risk_score")
    public String risk_score;

    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("message")
    public String message;

    /**
     * May be null.
     */
    @Expose
    @SerializedName("popup")
    public RegisterPopup popup;
}
