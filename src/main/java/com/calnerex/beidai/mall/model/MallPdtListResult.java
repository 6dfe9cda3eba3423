/*
 * Maps one product-list page response. Its data holds item_list, and getList hands that list to
 * the paging framework as the PageModel contents.
 */
package com.calnerex.beidai.mall.model;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.frame.model.PageModel;

import java.util.List;

public class MallPdtListResult extends CommonModel implements PageModel<ProductItem> {

    @SerializedName("data")
    public PdtListData data;

    @Override
    public List<ProductItem> getList() {
        // Returns null, not an empty list, when data is absent. A data object without item_list
        // also gives null.
        return data == null ? null : data.itemList;
    }

    public class PdtListData {
        @SerializedName("item_list")
        public List<ProductItem> itemList;
    }
}
