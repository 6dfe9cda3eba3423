/*
 * Gson model for one page of messages, returned by GetMessagesRequest, with a count beside the
 * list.
 */
package com.valsaro.minebex.member.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class MessageList extends MineBexBaseModel {

    @Expose
    public int count;
    /**
     * 消息列表
     */
    @Expose
    public List<Message> messages;
}
