/*
 * Gson maps a status reply onto this model: a success flag and a list that pairs each user id with
 * its status code.
 */
package com.valsaro.minebex.message.im.immodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * Whether users are online: 0 offline, 1 online, 2 away.
 */
public class UserStatusResult extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean mSuccess;
    /**
     * Stays null when the reply has no status key.
     */
    @Expose
    @SerializedName("status")
    public List<UserStatus> mStatus;

    public static class UserStatus {
        @Expose
        @SerializedName("uid")
        public String mUid;
        @Expose
        @SerializedName("status")
        public int mStatus;
    }
}
