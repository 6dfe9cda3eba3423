package com.calnerex.beidai.mall.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain key/value pair; MallHomeData uses it for category entries.
 */
public class KeyValue {

    @SerializedName("key")
    public String key;
    @SerializedName("value")
    public String value;
}
