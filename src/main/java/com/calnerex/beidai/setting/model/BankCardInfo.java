/*
 * Bank card data parsed with Gson, whose SerializedName annotations map JSON keys such as
 * bank_name, card_no and mobile onto the m-prefixed fields.
 */
package com.calnerex.beidai.setting.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class BankCardInfo extends MineBexBaseModel {
    @SerializedName("id")
    public String mCardId;
    @SerializedName("bank_name")
    public String mCardName;
    @SerializedName("bank_icon")
    public String mCardIcon;
    @SerializedName("card_no")
    public String mCardNum;
    @SerializedName("background")
    public String mBackGround;
    @SerializedName("mobile")
    public String mPhoneNum;
}
