/*
 * Describes a GET call to the finance_beidai "my" API method, whose response is typed as MineModel
 * through BaseApiRequest.
 */
package com.calnerex.beidai.mine.request;

import com.calnerex.beidai.mine.model.MineModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetMineInfoRequest extends BaseApiRequest<MineModel> {

    public GetMineInfoRequest() {
        setApiMethod("minebex.module.finance_beidai.my.get");
        setRequestType(NetRequest.RequestType.GET);
    }
}
