/*
 * Gson model of one notification, identified by mAction, such as a like, follow, comment, reply,
 * mention or forum event. getMessage turns mAction and mContent into a Chinese action phrase; the
 * other fields carry the sender, recipient, redirect target, image and follow state as the server
 * sends them.
 */
package com.valsaro.minebex.message.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class NoticeItem extends MineBexBaseModel {

    //点赞
    public static final int ACTION_TYPE_LIKE = 1;
    //关注
    public static final int ACTION_TYPE_CONCERNED = 4;

    public static final int ACTION_FORUM_POST_COMMENT = 100;//论坛post评论
    public static final int ACTION_FORUM_POST_LIKE = 101;//论坛喜欢post
    public static final int ACTION_FORUM_POST_COMMENT_LIKE = 102;//论坛喜欢post评论
    public static final int ACTION_FORUM_WIKI_COMMENT = 103;//论坛wiki评论


    @Expose
    @SerializedName("id")
    public String mId;

    @Expose
    @SerializedName("action")
    public int mAction;

    @Expose
    @SerializedName("content")
    public String mContent;

    @Expose
    @SerializedName("status")
    public int mStatus;

    @Expose
    @SerializedName("gmt_create")
    public String mGmtCreate;

    //消息接受者
    @Expose
    @SerializedName("uid")
    public String mUid;

    @Expose
    @SerializedName("iid")
    public String mItemId;

    //发送该消息的User id
    @Expose
    @SerializedName("from_uid")
    public String mFromUid;

    //发送该消息的用户昵称
    @Expose
    @SerializedName("from_nick")
    public String mNick;

    @Expose
    @SerializedName("from_avatar")
    public String mAvaTar;

    //跳转到哪个前端页面
    @Expose
    @SerializedName("redirect_type")
    public int mRedirectType;

    //跳转到页面的id
    @Expose
    @SerializedName("correlation_id")
    public String mCorrelationId;

    //显示的图片
    @Expose
    @SerializedName("img")
    public String mImg;

    @Expose
    @SerializedName("followed")
    public int mIsFollow;

    @Expose
    @SerializedName("type")
    public int mType;

    public String getMessage() {
        StringBuilder message = new StringBuilder("");
        switch (mAction) {
            case ACTION_TYPE_LIKE:
            case ACTION_FORUM_POST_LIKE:
            case ACTION_FORUM_POST_COMMENT_LIKE:
                message.append("喜欢了");
                break;
            case ACTION_TYPE_CONCERNED:
                message.append("关注了你");
                break;
            case 2:
                message.append("评论了：").append("“").append(mContent).append("”");
                break;
            case 3:
                message.append("回复了：").append("“").append(mContent).append("”");
                break;
            case 5:
                message.append("@你：").append(mContent);
                break;
            case ACTION_FORUM_POST_COMMENT:
            case ACTION_FORUM_WIKI_COMMENT:
                message.append("").append(mContent);
            default:
                break;
        }
        return message.toString();
    }


}
