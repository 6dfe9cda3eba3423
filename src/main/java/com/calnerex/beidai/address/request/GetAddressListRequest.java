/*
 * Request for the address-list API method, parsed into AddressList; the request type stays at the
 * base default, and both setters put paging values in the URL and return this for chaining.
 */
package com.calnerex.beidai.address.request;

import com.calnerex.beidai.address.model.AddressList;
import com.valsaro.minebex.net.BaseApiRequest;

public class GetAddressListRequest extends BaseApiRequest<AddressList> {

    public GetAddressListRequest() {
        setApiMethod("minebex.user.address.get");
    }

    public final GetAddressListRequest setPage(int page) {
        mUrlParams.put("page", page);
        return this;
    }

    public final GetAddressListRequest setPageSize(int pageSize) {
        mUrlParams.put("page_size", pageSize);
        return this;
    }
}
