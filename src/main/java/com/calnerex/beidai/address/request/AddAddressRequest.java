/*
 * POST request for the address-add API method, with the response parsed as AddressUpdateData; this
 * class sets no parameters itself.
 */
package com.calnerex.beidai.address.request;

import com.calnerex.beidai.address.model.AddressUpdateData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AddAddressRequest extends BaseApiRequest<AddressUpdateData> {

    public AddAddressRequest() {
        setApiMethod("minebex.user.address.add");
        setRequestType(NetRequest.RequestType.POST);
    }

}
