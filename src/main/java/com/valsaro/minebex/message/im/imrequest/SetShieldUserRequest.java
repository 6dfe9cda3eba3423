/*
 * POST request that shields or unshields a user, returning CommonData. The target uid goes in
 * shield_uid and the operation code in type, both as entity parameters.
 */
package com.valsaro.minebex.message.im.imrequest;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * Desc 屏蔽/解除屏蔽用户
 */
public class SetShieldUserRequest extends BaseApiRequest<CommonData> {

    public SetShieldUserRequest() {
        setApiMethod("minebex.im.user.shield.operate");
        setRequestType(NetRequest.RequestType.POST);
    }


    public SetShieldUserRequest setShieldUid(String id) {
        mEntityParams.put("shield_uid", id);
        return this;
    }

    public SetShieldUserRequest setType(int type) {
        // The operation code is sent as its decimal string.
        mEntityParams.put("type", String.valueOf(type));
        return this;
    }
}
