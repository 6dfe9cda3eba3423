package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;

/**
 * A plain class, not a MineBexBaseModel; Gson still fills it field by field. Every field is a
 * string and reads as null when its key is absent.
 */
public class LoanChannelInfo {

    //title       name     string   否     产品名称
    //credit_title       credit_line     string   否     授信额度
    //credit_sub_title     credit_line     string   否     授信副标题
    //sub_title       还款日     string   否     还款日
    //left_pay_day       距还款日多少天     string   否     距还款日多少天
    //target       born://channel     string   是     l路由跳转链接
    @SerializedName("title")
    public String title;//------需要解析渲染
    @SerializedName("credit_title")
    public String creditTitle;//------需要解析渲染
    @SerializedName("credit_sub_title")
    public String creditSubTitle;//------需要解析渲染
    @SerializedName("sub_title")
    public String subTitle;//------需要解析渲染
    @SerializedName("left_pay_day")
    public String leftPayDay;//------需要解析渲染
    @SerializedName("target")
    public String target;//  跳转渠道信息列表
    @SerializedName("icon")
    public String icon;
}
