package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The unread counts of the user's messages, by kind; mNoticeCount is the sum of the notices.
 */
public class MessageBadge extends MineBexBaseModel {

    @Expose
    @SerializedName("comment_cnt")
    public int mCommentCount;

    @Expose
    @SerializedName("follow_cnt")
    public int mFollowCount;

    @Expose
    @SerializedName("like_cnt")
    public int mLikeCount;

    @Expose
    @SerializedName("notice_cnt")
    public int mNoticeCount;

    @Expose
    @SerializedName("activity_msg_cnt")
    public int mActivityMsgCount;

    @Expose
    @SerializedName("xiaobao_msg_cnt")
    public int mXiaobaoMsgCount;
}
