/*
 * Posts the loan.tab.get API method with no parameters and declares BorrowDetail as its response
 * type. Callers set nothing before sending.
 */
package com.calnerex.beidai.borrow.request;

import com.calnerex.beidai.borrow.model.BorrowDetail;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetBorrowDetailRequest extends BaseApiRequest<BorrowDetail> {

    public GetBorrowDetailRequest() {
        setApiMethod("minebex.module.finance_beidai.loan.tab.get");
        setRequestType(NetRequest.RequestType.POST);
    }

}
