/*
 * Result data for adding or updating an address: CommonData plus the integer authorized,
 * shipping_type and card_status values and the card_number string read from the response.
 */
package com.valsaro.minebex.member.address.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.CommonData;

public class AddressUpdateData extends CommonData {

    @SerializedName("authorized")
    @Expose
    public int mAuthorized;

    @SerializedName("shipping_type")
    @Expose
    public int mShippingType;

    @SerializedName("card_status")
    @Expose
    public int mCardStatus;

    @SerializedName("card_number")
    @Expose
    public String mCardNumber;
}
