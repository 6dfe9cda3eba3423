/*
 * Gson model of the response to sending an auth code, carrying a session and a token.
 */
package com.calnerex.beidai.login.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 发送验证码请求返回
 */

public class AuthCodeData extends MineBexBaseModel {
    @SerializedName("session")
    public String session;
    @SerializedName("token")
    public String token;

}
