/*
 * Maps the token response: a success flag, a message passed on as the failure text, and a Token
 * with the sid and signing secret.
 */
package com.calnerex.beidai.upload;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class TokenResult extends MineBexBaseModel {
    @SerializedName("message")
    public String message;
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public Token data;

    public static class Token extends MineBexBaseModel {
        @SerializedName("sid")
        public String sid;
        @SerializedName("secret")
        public String secret;
    }
}
