/*
 * Builds the API call that lists C2C orders into a C2COrderList. The constructor sets the method
 * name and a default page_size of 20. Chained setters then add page, user_id and is_seller, each
 * returning this.
 */
package com.valsaro.minebex.message.im.imrequest;

import com.valsaro.minebex.message.im.immodel.C2COrderList;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Desc 获取C2C订单
 */
public class GetC2COrderRequest extends BaseApiRequest<C2COrderList> {
    public GetC2COrderRequest() {
        setApiMethod("minebex.im.order.list.get");
        setPageSize(20);
    }

    public GetC2COrderRequest setPage(int page) {
        mUrlParams.put("page", page);
        return this;
    }

    public GetC2COrderRequest setPageSize(int pageSize) {
        mUrlParams.put("page_size", pageSize);
        return this;
    }

    public GetC2COrderRequest setUserId(String userId) {
        mUrlParams.put("user_id", userId);
        return this;
    }

    public GetC2COrderRequest setIsSeller(int isSeller) {
        // is_seller is stored as a string, while page and page_size go in as ints.
        mUrlParams.put("is_seller", String.valueOf(isSeller));
        return this;
    }

}
