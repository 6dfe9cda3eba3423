package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What an image upload to UPYUN needs: the bucket, the signed policy and the key (file) the image
 * is stored under.
 */
public class UpyunParam extends MineBexBaseModel {

    @Expose
    @SerializedName("bucket")
    public String bucket;

    @Expose
    @SerializedName("policy")
    public String policy;

    @Expose
    @SerializedName("sign")
    public String sign;

    /** The key of the uploaded file in the bucket. */
    @Expose
    @SerializedName("file")
    public String file;

    @Expose
    @SerializedName("uri")
    public String uri;
}
