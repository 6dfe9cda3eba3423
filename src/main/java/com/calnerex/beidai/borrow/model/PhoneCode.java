/*
 * Settings for the SMS code entry. mCodeLength stays 0 when the "code_length" key is missing.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class PhoneCode extends MineBexBaseModel {

    @SerializedName("code_length")
    public int mCodeLength;
    @SerializedName("prompt")
    public String mPrompt;
}
