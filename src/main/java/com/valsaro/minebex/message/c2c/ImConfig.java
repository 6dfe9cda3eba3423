package com.valsaro.minebex.message.c2c;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the H5 IM settings; a missing h5_im_ab_tests reads as false.
 */
public class ImConfig {

    /**
     * h5 im 链接
     */
    @SerializedName("im_h5_base_url")
    public String imH5BaseUrl;

    /**
     * 是否进入 ab 测试
     */
    @SerializedName("h5_im_ab_tests")
    public boolean h5ImAbTests;
}
