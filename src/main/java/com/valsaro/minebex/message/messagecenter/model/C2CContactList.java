/*
 * A Gson model of a contacts answer: its users array is read into a list of IMUserInfo.
 */
package com.valsaro.minebex.message.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.message.im.immodel.IMUserInfo;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * The profiles of the users asked for (minebex.im.contacts.get).
 */
public class C2CContactList extends MineBexBaseModel {

    /**
     * This has no initializer, so it is null, not empty, when the answer lacks users.
     */
    @Expose
    @SerializedName("users")
    public List<IMUserInfo> mUsers;
}
