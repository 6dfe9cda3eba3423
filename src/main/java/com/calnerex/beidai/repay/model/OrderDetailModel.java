/*
 * Holds an order's id and status and a list of title/description detail rows; only the DetailItem
 * rows carry Gson key mappings.
 */
package com.calnerex.beidai.repay.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public final class OrderDetailModel {

    public String orderId;

    public String orderStatus;

    public List<DetailItem> detailItems;

    public static class DetailItem extends MineBexBaseModel {

        @SerializedName("title")
        public String mTitle;

        @SerializedName("desc")
        public String mDesc;
    }
}
