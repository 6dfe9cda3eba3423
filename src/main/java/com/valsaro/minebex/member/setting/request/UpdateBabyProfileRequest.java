/*
 * Sends a POST to "minebex.user.baby.update" that carries the whole baby list as one JSON string
 * in the "baby_list" parameter.
 */
package com.valsaro.minebex.member.setting.request;

import com.valsaro.minebex.baby.model.BabyProfile;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.JsonUtils;

import java.util.List;

public class UpdateBabyProfileRequest extends BaseApiRequest<CommonData> {

    public UpdateBabyProfileRequest() {
        setApiMethod("minebex.user.baby.update");
        setRequestType(NetRequest.RequestType.POST);
    }

    public UpdateBabyProfileRequest setBabyList(List<BabyProfile> data) {
        // Returns this so calls can be chained. BabyProfilePresenter calls it after attaching its
        // listener.
        mEntityParams.put("baby_list", JsonUtils.toJson(data));
        return this;
    }
}
