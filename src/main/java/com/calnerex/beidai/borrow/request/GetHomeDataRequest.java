/*
 * Issues a GET for home data with no parameters and declares BaseModel<HomeData> as the response,
 * the same type CreditConfirmRequest declares.
 */
package com.calnerex.beidai.borrow.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.HomeData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 首页信息
 */
public class GetHomeDataRequest extends BaseApiRequest<BaseModel<HomeData>> {

    public GetHomeDataRequest() {
        setApiMethod("minebex.module.finance_beidai.home.get");
        setRequestType(NetRequest.RequestType.GET);
    }
}
