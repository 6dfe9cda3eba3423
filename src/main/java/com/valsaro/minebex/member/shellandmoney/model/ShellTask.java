/*
 * Holds one entry of the member club task list. Gson fills it from a JSON object, and each @Expose
 * field takes the value of the key named in its @SerializedName. ShellTaskList carries these
 * entries in its task_list array.
 */
package com.valsaro.minebex.member.shellandmoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class ShellTask extends MineBexBaseModel{
    @Expose
    @SerializedName("desc")
    public String mDesc; //任务描述
    @Expose
    @SerializedName("type")
    public String mType; //类型
    @Expose
    @SerializedName("point")
    public String mPoint;//描述
    @Expose
    @SerializedName("title")
    public String mTitle; //任务标题
    @Expose
    @SerializedName("target")
    public String mTarget; //点击跳转
    /**
     * done is read as a JSON boolean, and an absent key leaves it false.
     */
    @Expose
    @SerializedName("done")
    public boolean mDone; //是否完成
    @Expose
    @SerializedName("img_url")
    public String mImgUrl; //图标url
    @Expose
    @SerializedName("biz_type")
    public String mBizType; // 会员俱乐部 biz type
    @Expose
    @SerializedName("biz_id")
    public String mBizId; // 会员俱乐部 biz id
    @Expose
    @SerializedName("seller_uid")
    public String mSellerUid; // 会员俱乐部 seller uid



    /**
     * game_type is read as an int, so an absent key leaves it 0.
     */
    @Expose
    @SerializedName("game_type")
    public int mGameType; // 游戏类型

    @Expose
    @SerializedName("item_track_data")
    public String mItemTrackData; //商品打点数据，以item_id形式存在

    // 非接口字段
    public String mAvatarLeft;
    public String mAvatarMiddle;
    public String mAvatarRight;
}
