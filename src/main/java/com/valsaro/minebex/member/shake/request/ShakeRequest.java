/*
 * Issues a GET to the shake activity API method and parses the reply into a ShakeModel, template
 * and menus included.
 */
package com.valsaro.minebex.member.shake.request;

import com.valsaro.minebex.member.shake.model.ShakeModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class ShakeRequest extends BaseApiRequest<ShakeModel> {

    public ShakeRequest() {
        setApiMethod("minebex.club.shake.activity");
        setRequestType(NetRequest.RequestType.GET);
    }

}
