/*
 * Gson-mapped page of a user's shipping addresses: the address list with its total count, page
 * size and page number, exposed to generic paging code through PageModel.getList.
 */
package com.valsaro.minebex.member.address.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.frame.model.PageModel;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class AddressList extends MineBexBaseModel implements PageModel<Address> {
    @SerializedName("addresses")
    @Expose
    public List<Address> mAddress;

    @SerializedName("count")
    @Expose
    public int mCount;

    @SerializedName("page_size")
    @Expose
    public int mPageSize;

    @SerializedName("page")
    @Expose
    public int mPage;

    @Override
    public List<Address> getList() {
        // Returns the field itself, so it is null when the response has no addresses key.
        return mAddress;
    }
}
