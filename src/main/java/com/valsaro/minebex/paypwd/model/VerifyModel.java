/*
 * Gson-mapped reply of the code-verification call, holding a success flag, a message and a token.
 */
package com.valsaro.minebex.paypwd.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class VerifyModel extends MineBexBaseModel {

    @SerializedName("message")
    public String mMessage;

    @SerializedName("success")
    public boolean mSuccess;

    @SerializedName("token")
    public String mToken;

    /**
     * Valid only when the token is non-empty and success is true, so an empty token fails even on
     * success.
     */
    public boolean isValidity() {
        if (TextUtils.isEmpty(mToken)) {
            return false;
        }
        if (!mSuccess) {
            return false;
        }
        return true;
    }
}
