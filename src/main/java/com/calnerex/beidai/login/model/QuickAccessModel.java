/*
 * Gson model of the quick access result: a success flag, a message, a data string, a risk score, a
 * popup to show, and op_type, where the constants define 1 as login and 2 as register.
 */
package com.calnerex.beidai.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class QuickAccessModel extends MineBexBaseModel {
    public static final int OP_TYPE_LOGIN = 1;
    public static final int OP_TYPE_REGISTER = 2;

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("risk_score")
    public String risk_score;

    @Expose
    @SerializedName("op_type")
    public int op_type;

    @Expose
    @SerializedName("popup")
    public RegisterPopup popup;

}
