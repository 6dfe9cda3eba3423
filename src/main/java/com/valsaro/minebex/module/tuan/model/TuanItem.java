package com.valsaro.minebex.module.tuan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * A group-buy (tuan) offer: its stock and how many were sold.
 */
public class TuanItem extends MineBexBaseModel {

    @Expose
    @SerializedName("total_stock")
    public int mTotalStock;
    @Expose
    @SerializedName("sale_num")
    public int mSaleNumber;
}
