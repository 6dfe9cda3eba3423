/*
 * POST request to minebex.ctc.user.follow, answered with SucessConfirm. The setters put
 * following_uid and type into the entity parameters and return the request so calls can chain.
 */
package com.valsaro.minebex.message.messagecenter.request;

import com.valsaro.minebex.message.messagecenter.model.SucessConfirm;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * Desc: 关注请求
 */

public class FollowRequest extends BaseApiRequest<SucessConfirm> {

    public FollowRequest() {
        setApiMethod("minebex.ctc.user.follow");
        setRequestType(NetRequest.RequestType.POST);
    }

    public FollowRequest setFollowingUid(String uid) {
        mEntityParams.put("following_uid", uid);
        return this;
    }

    public FollowRequest setType(int type) {
        mEntityParams.put("type", type);
        return this;
    }
}
