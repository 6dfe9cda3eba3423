/*
 * Gson model of the account. Each field maps to a JSON key through SerializedName and carries
 * Expose, so it is also read and written by a Gson set to require that annotation. Numbers left
 * out of the JSON stay 0 and strings stay null. A uid of 0 means no user, and the balance is held
 * as whole fen and turned into yuan only when formatted.
 */
package com.valsaro.minebex.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.Locale;

/**
 * The logged-in user's account as the API returns it (minebex.user.get).
 */
public class MinebexUserInfo extends MineBexBaseModel {

    @Expose
    @SerializedName("uid")
    public int mUId;

    @Expose
    @SerializedName("nick")
    public String mNick;

    @Expose
    @SerializedName("avatar")
    public String mAvatar;

    @Expose
    @SerializedName("email")
    public String mEmail;

    @Expose
    @SerializedName("tel")
    public String mTelephone;

    @Expose
    @SerializedName("gender")
    public int mGender;

    @Expose
    @SerializedName("birthday")
    public long mBirthDay;

    @Expose
    @SerializedName("introduce")
    public String mIntroduce;

    /**
     * Null when the JSON has no multi_sign object.
     */
    @Expose
    @SerializedName("multi_sign")
    public MultiSign mMultiSign;

    @Expose
    @SerializedName("alipay")
    public String mAliPay;

    @Expose
    @SerializedName("point")
    public int mPoint;

    @Expose
    @SerializedName("grade_name")
    public String mGradeName;

    @Expose
    @SerializedName("baby_name")
    public String mBabyName;

    @Expose
    @SerializedName("baby_gender")
    public int mBabyGender;

    @Expose
    @SerializedName("baby_birthday")
    public long mBabyBirthday;

    /**
     * Balance in fen.
     */
    @Expose
    @SerializedName("balance")
    public int mBalance;

    @Expose
    @SerializedName("user_tag")
    public int mUserTag;

    @Expose
    @SerializedName("wechat_money")
    public int mWechatMoney;

    @Expose
    @SerializedName("wechat_money_link")
    public String mWechatMoneyLink;

    /**
     * Which of the account's contact details are verified.
     */
    public static class MultiSign extends MineBexBaseModel {

        @Expose
        @SerializedName("email_verified")
        public boolean mEmailVerified;

        @Expose
        @SerializedName("tel_verified")
        public boolean mTelephoneVerified;
    }

    /**
     * The balance in yuan with two decimals, e.g. 1234 fen is "12.34".
     */
    public String getBalanceString() {
        // Dividing by 100d gives a floating-point value: 1234 becomes "12.34", 5 becomes "0.05"
        // and -250 becomes "-2.50". Locale.US keeps the dot as the decimal separator whatever the
        // device locale is.
        return String.format(Locale.US, "%.2f", mBalance / 100d);
    }

    /**
     * Whether this holds no user yet (nothing fetched or stored).
     */
    public boolean isEmpty() {
        // A JSON with no uid also leaves the uid at 0, so such data counts as empty too.
        return mUId == 0;
    }
}
