package com.valsaro.minebex.message.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The answer of a follow or unfollow (minebex.ctc.user.follow): the relation to the user now.
 */
public class SucessConfirm extends MineBexBaseModel {

    @Expose
    @SerializedName("success")
    public boolean mSuccess;

    @Expose
    @SerializedName("message")
    public String mMessage;

    /** The relation after the call, as NoticeItem.mIsFollow holds it. */
    @Expose
    @SerializedName("data")
    public int mData;

    @Expose
    @SerializedName("following_uid")
    public String mFollowingUid;
}
