package com.valsaro.minebex.message.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's notices (minebex.ctc.notice.get) and how many there are in all.
 */
public class C2CMyNoticeList extends MineBexBaseModel {

    @Expose
    @SerializedName("notices")
    public List<NoticeItem> mNoticeList = new ArrayList<>();

    @Expose
    @SerializedName("count")
    public int mCount;
}
