package com.valsaro.minebex.message.im.immodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * One page of the messages kept between the user and a contact, older than the time asked.
 */
public class IMHistoryMsgResponse extends MineBexBaseModel {
    @Expose
    @SerializedName("messages")
    public List<IMHistoryMsg> historyMsgList;
}
