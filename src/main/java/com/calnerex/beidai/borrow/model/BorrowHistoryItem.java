/*
 * One row of the borrow history list. Every field is a string, including status, and the order_id
 * key fills oid, the same key that BorrowHistoryDetail uses.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class BorrowHistoryItem extends MineBexBaseModel {
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public String status;
    @SerializedName("create_time")
    public String time;
    @SerializedName("target")
    public String target;
    @SerializedName("money")
    public String money;
    @SerializedName("order_id")
    public String oid;
}
