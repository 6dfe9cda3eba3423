package com.valsaro.minebex.model.net.request;

import com.calnerex.beidai.upload.UpyunParamGet;

/**
 * The upload parameters (UpyunParam) for one image: UpyunParamGet under the name the uploader
 * calls, signed without an upload secret.
 */
public class GetUpyunParamRequest extends UpyunParamGet {

    public GetUpyunParamRequest setUpsign(String bucket, int imageWidth, int imageHeight, String fileExtension) {
        setUpSign(bucket, imageWidth, imageHeight, fileExtension, "");
        return this;
    }
}
