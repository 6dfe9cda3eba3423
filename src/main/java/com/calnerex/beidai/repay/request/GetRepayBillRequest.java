/*
 * Builds a POST request to the repay-home API method whose response is parsed into
 * BaseModel<RepayBillData>.
 */
package com.calnerex.beidai.repay.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.RepayBillData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetRepayBillRequest extends BaseApiRequest<BaseModel<RepayBillData>> {

    public GetRepayBillRequest(String channel) {
        setApiMethod("minebex.module.finance_beidai.repay.home.get");
        setRequestType(NetRequest.RequestType.POST);
        // A null or empty channel is left out of the parameters entirely rather than sent as a
        // blank value.
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
    }
}
