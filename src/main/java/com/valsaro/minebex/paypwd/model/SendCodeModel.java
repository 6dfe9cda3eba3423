/*
 * Gson-mapped reply of the send-code call, which carries an error code besides success and
 * message.
 */
package com.valsaro.minebex.paypwd.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class SendCodeModel extends MineBexBaseModel {

    public static final int CODE_NEED_BIND_PHONENO = 10003;

    @SerializedName("message")
    public String mMessage;

    @SerializedName("success")
    public boolean mSuccess;

    @SerializedName("error_code")
    public int mErrCode;

    /**
     * 是否需要绑定手机号
     * */
    public boolean isNeedBindPhoneNo() {
        return mErrCode == CODE_NEED_BIND_PHONENO;
    }
}
