/*
 * Response model for the club task request, parsed by Gson. It wraps the list of ShellTask entries
 * together with page-level text, avatar URLs, a jump target and tracking data.
 */
package com.valsaro.minebex.member.shellandmoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * Response body of the minebex.club.task.get request.
 */
public class ShellTaskList extends MineBexBaseModel{
    @Expose
    @SerializedName("task_list")
    public List<ShellTask> mTaskList;

    @Expose
    @SerializedName("shell_desc")
    public String mShellDesc;

    /**
     * mHasMore is filled from the JSON key check_one_has_done, not from a key matching its own
     * name.
     */
    @Expose
    @SerializedName("check_one_has_done")
    public int mHasMore; //1 有更多  0 没有

    @Expose
    @SerializedName("avatars")
    public List<String> mAvatars; //点点头像列表

    @Expose
    @SerializedName("my_avatar")
    public String mMyAvatar; //我的头像

    @Expose
    @SerializedName("target")
    public String mTarget;

    @Expose
    @SerializedName("page_track_data")
    public String mPageTrackData; //页面打点数据
}
