package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.model.UpyunParam;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Asks the server to sign an image upload to the image store: the space (biz), the image's size
 * and its file extension.
 */
public class GetUpyunParamRequest extends BaseApiRequest<UpyunParam> {

    public GetUpyunParamRequest() {
        setApiMethod("minebex.upyun.param.get");
    }

    public void setUpsign(String biz, int width, int height, String extension) {
        mUrlParams.put("biz", biz);
        mUrlParams.put("width", width);
        mUrlParams.put("height", height);
        mUrlParams.put("ext", extension);
    }
}
