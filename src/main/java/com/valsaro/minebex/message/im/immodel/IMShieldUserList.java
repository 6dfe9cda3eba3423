/*
 * Gson model of one page of the shielded-user list: a success flag, the page number and size, a
 * count, and the users on that page, as parsed for GetShieldUsersRequest.
 */
package com.valsaro.minebex.message.im.immodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class IMShieldUserList extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean mSuccess;
    @Expose
    @SerializedName("page_size")
    public int mPageSize;
    @Expose
    @SerializedName("page")
    public int mPage;
    @Expose
    @SerializedName("count")
    public int mCount;
    @Expose
    @SerializedName("shield_users")
    public List<IMShieldUser> mShieldUsers;
}
