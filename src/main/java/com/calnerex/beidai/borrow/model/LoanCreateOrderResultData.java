package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 创建订单请求成功后返回的实体类
 *
 */

public class LoanCreateOrderResultData extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean success;//	bool	TRUE成功|FALSE失败
    @Expose
    @SerializedName("message")
    public String message;//	string	创建对象信息
    @Expose
    @SerializedName("data")
    public OrderResultData orderResultData;

    public static class OrderResultData extends MineBexBaseModel {
        @Expose
        @SerializedName("order_id")
        public String mOrderId;
        /**
         * If need_sms_auth is absent, this field keeps its true initializer only when Gson builds
         * the object through its no-arg constructor.
         */
        @Expose
        @SerializedName("need_sms_auth")
        public boolean needSMSAuth = true;   //此字段属于逻辑字段，默认为true
        /** A page that takes over the order (a partner's), opened instead of the SMS step. */
        @Expose
        @SerializedName("target")
        public String mTarget;
        /** The same as target, URL-encoded. */
        @Expose
        @SerializedName("target_encode")
        public String mTargetEncode;
    }
}
