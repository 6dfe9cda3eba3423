/*
 * Gson-mapped reply of the password check, which adds a "data" object with the remaining attempts
 * and lock details.
 */
package com.valsaro.minebex.paypwd.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 校验密码
 */
public class VerifyPwdModel extends MineBexBaseModel {

    @SerializedName("message")
    public String mMessage;

    @SerializedName("success")
    public boolean mSuccess;

    @SerializedName("token")
    public String mToken;

    @SerializedName("data")
    public VerifyExtras mVerifyExtras;

    public static class VerifyExtras extends MineBexBaseModel {

        /**
         * Attempts still allowed; stays 0 when the field is absent from the reply.
         */
        @SerializedName("try_left_count")
        public int mTryLeftCount;

        @SerializedName("lock")
        public LockData mLockData;
    }

    /**
     * Title, description and an int lock time, the same shape as the dialog's four-argument
     * factory takes.
     */
    public static class LockData extends MineBexBaseModel {

        @SerializedName("title")
        public String mTitle;

        @SerializedName("desc")
        public String mDesc;

        @SerializedName("lock_time")
        public int mLockTime;
    }
}
