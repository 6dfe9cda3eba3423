/*
 * Gson-mapped response whose "data" object carries one "url" string, on top of the fields
 * CommonModel defines.
 */
package com.valsaro.minebex.trade.model;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.SerializedName;

public class ContractLinkModel extends CommonModel {

    @SerializedName("data")
    public ContractLinkData data;

    public final static class ContractLinkData {

        @SerializedName("url")
        public String url;
    }
}
