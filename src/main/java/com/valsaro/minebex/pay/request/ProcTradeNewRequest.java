/*
 * Builds the POST request for the minebex.trade.process API. Each setter stores an entity param
 * and returns this, so calls chain, and the answer is read as a PayListModel carrying a
 * ProcessResult.
 */
package com.valsaro.minebex.pay.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.pay.model.PayListModel;
import com.valsaro.minebex.trade.model.ProcessResult;

/**
 * What an existing trade asks to be paid: its money and pay choices now.
 */
public class ProcTradeNewRequest extends BaseApiRequest<PayListModel<ProcessResult>> {

    public ProcTradeNewRequest() {
        setApiMethod("minebex.trade.process");
        setRequestType(NetRequest.RequestType.POST);
    }

    public ProcTradeNewRequest setTradeId(String value) {
        mEntityParams.put("tid", value);
        return this;
    }

    public ProcTradeNewRequest setActivityId(String value) {
        mEntityParams.put("activity_id", value);
        return this;
    }

    /**
     * The flag is sent as the number 1 or 0, not as a JSON boolean.
     */
    public ProcTradeNewRequest setZeroPay(boolean value) {
        mEntityParams.put("zero_pay", value ? 1 : 0);
        return this;
    }
}
