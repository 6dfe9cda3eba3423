/*
 * Request for the API method minebex.module.member.user.extra.get with no parameters; the response
 * is kept as a raw Gson JsonObject.
 */
package com.valsaro.minebex.member.mine.request;

import com.google.gson.JsonObject;
import com.valsaro.minebex.net.BaseApiRequest;

public class GetUserExtraInfoRequest extends BaseApiRequest<JsonObject> {
    public GetUserExtraInfoRequest() {
        setApiMethod("minebex.module.member.user.extra.get");
    }
}
