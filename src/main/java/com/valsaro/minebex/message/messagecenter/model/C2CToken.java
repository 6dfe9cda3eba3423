/*
 * Gson model of a chat token: the token string plus its expiry time and remaining seconds, both
 * kept as strings as the JSON gives them.
 */
package com.valsaro.minebex.message.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class C2CToken extends MineBexBaseModel {

    @Expose
    @SerializedName("expiryTimeSeconds")
    public String mExpiryTimeSeconds;

    @Expose
    @SerializedName("leftSeconds")
    public String mLeftSeconds;

    @Expose
    @SerializedName("token")
    public String mToken;
}
