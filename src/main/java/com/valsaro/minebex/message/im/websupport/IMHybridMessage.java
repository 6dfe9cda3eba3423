package com.valsaro.minebex.message.im.websupport;

import com.google.gson.annotations.SerializedName;

/**
 * A message the web chat page sends through the bridge (sendMsg): its type ("text", "image",
 * "product", "order"), sender and receiver, the page's id and XML of it, and the fields of its kind.
 */
public class IMHybridMessage {

    @SerializedName("type")
    public String mType;
    @SerializedName("value")
    public String mValue;
    @SerializedName("from")
    public String mFrom;
    @SerializedName("to")
    public String mTo;
    @SerializedName("msg_id")
    public String mMsgId;
    @SerializedName("xml")
    public String mXml;
    @SerializedName("time")
    public String mTime;
    @SerializedName("img")
    public String mImg;
    @SerializedName("pixel")
    public String mPixel;
    @SerializedName("md5")
    public String mMd5;
    @SerializedName("product_id")
    public String mProductId;
    @SerializedName("price")
    public String mPrice;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("scheme")
    public String mScheme;
    @SerializedName("oid")
    public String mOid;
    @SerializedName("total_fee")
    public String mTotalFee;
    @SerializedName("status")
    public String mStatus;
    @SerializedName("num")
    public String mNum;
    @SerializedName("gmt_create")
    public String mGmtCreate;
}
