/*
 * A Gson model of a menus answer: its menus array is read into a list of CustomConversation.
 */
package com.valsaro.minebex.message.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * The message centre's menus (minebex.module.member.message.menus.get).
 */
public class CustomConversations extends MineBexBaseModel {

    /**
     * This has no initializer, so it is null, not empty, when the answer lacks menus.
     */
    @Expose
    @SerializedName("menus")
    public List<CustomConversation> mMenus;
}
