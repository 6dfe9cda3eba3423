/*
 * Response model whose "data" object is read into WeiXinPayUrl, which holds the URL under the
 * "payUrl" key.
 */
package com.calnerex.beidai.repay.model;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.SerializedName;

/**
 * weixin repay
 */
public class WeiXinRepayData extends CommonModel {
    @SerializedName("data")
    public WeiXinPayUrl payUrlData;

    public static class WeiXinPayUrl {
        @SerializedName("payUrl")
        public String payUrl;
    }
}
