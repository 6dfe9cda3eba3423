package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * Saves the address of an uploaded image as the user's avatar (a profile update).
 */
public class PostAvatarParamRequest extends BaseApiRequest<CommonData> {

    public PostAvatarParamRequest() {
        setApiMethod("minebex.user.profile.update");
        setRequestType(NetRequest.RequestType.POST);
    }

    public void setAvatar(String avatar) {
        mEntityParams.put("avatar", avatar);
    }
}
