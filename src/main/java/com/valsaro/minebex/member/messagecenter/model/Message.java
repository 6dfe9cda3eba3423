/*
 * Gson model for one message-center message, returned alone by the detail request and inside
 * MessageList by the paged message list request.
 */
package com.valsaro.minebex.member.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class Message extends MineBexBaseModel{

    @Expose
    public int mid;
    /**
     * 消息内容
     */
    @Expose
    public String content;
    @Expose
    @SerializedName("gmt_create")
    public long gmtCreate;
    @Expose
    public int status;
}
