/*
 * Requests the verification code for an express box, identified by the id set through
 * setExpressBoxId.
 */
package com.valsaro.minebex.order.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;

public class GetExpressBoxCodeRequest extends BaseApiRequest<CommonData>{
    public GetExpressBoxCodeRequest() {
        setApiMethod("minebex.expressbox.verifycode.get");
    }
    public void setExpressBoxId(int expressBoxId) {
        mUrlParams.put("express_box_id", expressBoxId);
    }

}
