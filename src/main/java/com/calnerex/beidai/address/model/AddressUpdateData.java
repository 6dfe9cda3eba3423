/*
 * Gson-mapped result of adding or updating an address, extending CommonData with shipping type,
 * card status, card number and an authorized flag, each read from its serialized key.
 */
package com.calnerex.beidai.address.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.CommonData;

public class AddressUpdateData extends CommonData {

    @Expose
    @SerializedName("shipping_type")
    public int mShippingType;

    @Expose
    @SerializedName("card_status")
    public int mCardStatus;

    @Expose
    @SerializedName("card_number")
    public String mCardNumber;

    @Expose
    @SerializedName("authorized")
    public int mAuthorized;
}
