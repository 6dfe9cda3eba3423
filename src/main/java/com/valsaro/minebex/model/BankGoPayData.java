package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to sending the bank-bound phone for a real-name small payment
 * (minebex.ctc.user.realname.tel.confirm): the token and reference number that confirm the
 * payment, and the notices the page shows.
 */
public class BankGoPayData extends CommonData {

    @Expose
    @SerializedName("token")
    public String mToken;

    @Expose
    @SerializedName("external_ref_number")
    public String mExternalRefNumber;

    @Expose
    @SerializedName("third_notice")
    public String mThirdNotice;

    @Expose
    @SerializedName("notice")
    public String mNotice;
}
