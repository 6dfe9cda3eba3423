package com.valsaro.minebex.message.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * Response of minebex.im.token.get, pairing the token with the list of IM addresses.
 */
public class IMIpToken extends MineBexBaseModel {

    @Expose
    @SerializedName("token")
    public C2CToken mToken;

    /**
     * Null when the server omits im_ips, so check it before iterating.
     */
    @Expose
    @SerializedName("im_ips")
    public List<String> mImIps;

}
