/*
 * Account status flags built on CommonModel rather than MineBexBaseModel. Both booleans stay false
 * when their keys are absent.
 */
package com.calnerex.beidai.borrow.model;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.SerializedName;

/**
 * 我的账户状态
 *
 */

public class MyStatus extends CommonModel {

    @SerializedName("need_live_auth")
    public boolean need_live_auth;//需不需要活体验证实体标记位
    @SerializedName("new_face_way")
    public boolean new_face_way;
}
