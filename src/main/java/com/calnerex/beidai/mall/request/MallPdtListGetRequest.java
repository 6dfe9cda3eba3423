/*
 * Builds a paged GET call for one category's products, sending the given id as the cids parameter.
 * Replies map to MallPdtListResult.
 */
package com.calnerex.beidai.mall.request;

import com.calnerex.beidai.mall.model.MallPdtListResult;
import com.valsaro.minebex.frame.model.PageRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class MallPdtListGetRequest extends PageRequest<MallPdtListResult> {

    public MallPdtListGetRequest(String categroyId) {
        setApiMethod("minebex.finance.beidai.item.get");
        setRequestType(NetRequest.RequestType.GET);
        mUrlParams.put("cids", categroyId);
    }
}
