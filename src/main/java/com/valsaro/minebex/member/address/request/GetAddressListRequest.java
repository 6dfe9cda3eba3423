/*
 * Request for the minebex.user.address.get method, parsed into AddressList. Page and page size go
 * into the URL parameters, and both setters return this so the calls chain.
 */
package com.valsaro.minebex.member.address.request;

import com.valsaro.minebex.member.address.model.AddressList;
import com.valsaro.minebex.net.BaseApiRequest;

public class GetAddressListRequest extends BaseApiRequest<AddressList> {

    public GetAddressListRequest() {
        setApiMethod("minebex.user.address.get");
    }

    public GetAddressListRequest setPage(int page) {
        mUrlParams.put("page", page);
        return this;
    }

    public GetAddressListRequest setPageSize(int pageSize) {
        mUrlParams.put("page_size", pageSize);
        return this;
    }

}
