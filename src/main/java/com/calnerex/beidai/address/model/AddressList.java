/*
 * Gson-mapped page of addresses, carrying the total count and the page number and size, with
 * getList handing the parsed addresses to generic list code through ListModel.
 */
package com.calnerex.beidai.address.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.frame.model.ListModel;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class AddressList extends MineBexBaseModel implements ListModel<Address> {

    @Expose
    @SerializedName("count")
    public int mCount;

    @Expose
    @SerializedName("page")
    public int mPage;

    @Expose
    @SerializedName("page_size")
    public int mPageSize;

    @Expose
    @SerializedName("addresses")
    public List<Address> mAddress;

    @Override
    public List<Address> getList() {
        // Returns the parsed list itself, so it is null when the response has no addresses key.
        return mAddress;
    }
}
