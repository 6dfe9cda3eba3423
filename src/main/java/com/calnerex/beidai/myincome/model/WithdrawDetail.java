/*
 * Models one withdrawal's detail: a status with its text, extra info and icon, plus a list of
 * key-value rows kept in list order. Gson fills each field from the JSON key named in its
 * @SerializedName.
 */
package com.calnerex.beidai.myincome.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class WithdrawDetail extends MineBexBaseModel {

    @SerializedName("details")
    public List<WithdrawDetailItem> details;

    @SerializedName("status")
    public String status;

    @SerializedName("status_text")
    public String status_text;

    @SerializedName("status_info")
    public String status_info;

    @SerializedName("status_icon")
    public String status_icon;

    public static class WithdrawDetailItem extends MineBexBaseModel{
        @SerializedName("key")
        public String key;
        @SerializedName("value")
        public String value;
    }

}
