/*
 * Request for the API method minebex.user.baby.get, whose response is parsed into a
 * BabyProfileList.
 */
package com.valsaro.minebex.baby.request;

import com.valsaro.minebex.baby.model.BabyProfileList;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * 由{@code BabyProfileCache#refreshFromServer()}和{@code BabyProfileCache#fetchAndSave()}
 * 发起，结果保存到缓存
 */
public class GetBabyProfileRequest extends BaseApiRequest<BabyProfileList> {

    public GetBabyProfileRequest() {
        setApiMethod("minebex.user.baby.get");
    }

}
