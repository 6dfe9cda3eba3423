/*
 * Holds one delivery address that Gson fills from the API and that is passed between screens as a
 * Parcelable. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them. clone makes a field-by-field copy, and getRegion joins the place names into one
 * line. equals compares the fields the user can edit, while hashCode uses only the id, so equal
 * addresses always hash alike.
 */
package com.valsaro.minebex.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A delivery address of the user (minebex.user.address.get), handed between the address screens
 * and checkout as the "address" extra. Two addresses are equal when every field the user can edit
 * is the same.
 */
public class Address implements Parcelable, Cloneable {

    @Expose @SerializedName("aid") public int mId;
    @Expose @SerializedName("name") public String mName;
    @Expose @SerializedName("tel") public String mPhone;
    @Expose @SerializedName("province") public String mProvince;
    @Expose @SerializedName("province_id") public int mProvinceId;
    @Expose @SerializedName("city") public String mCity;
    @Expose @SerializedName("city_id") public int mCityId;
    @Expose @SerializedName("area") public String mArea;
    @Expose @SerializedName("area_id") public int mAreaId;
    @Expose @SerializedName("address") public String mDetail;
    @Expose @SerializedName("zip") public String mZip;
    @Expose @SerializedName("is_default") public int mIsDefault;
    @Expose @SerializedName("shipping_type") public int mShippingType;
    @Expose @SerializedName("card_status") public int mCardStatus;
    @Expose @SerializedName("card_number") public String mCardNumber;
    @Expose @SerializedName("card_id") public int mCardId;
    @Expose @SerializedName("authorized") public int mAuthorized;

    public Address() {
    }

    /**
     * This reads the fields with the same types and in the same order as writeToParcel. A field
     * added to one must go in the same place in the other, or every later field is misread.
     */
    protected Address(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mPhone = in.readString();
        mProvince = in.readString();
        mProvinceId = in.readInt();
        mCity = in.readString();
        mCityId = in.readInt();
        mArea = in.readString();
        mAreaId = in.readInt();
        mDetail = in.readString();
        mZip = in.readString();
        mIsDefault = in.readInt();
        mShippingType = in.readInt();
        mCardStatus = in.readInt();
        mCardNumber = in.readString();
        mCardId = in.readInt();
        mAuthorized = in.readInt();
    }

    /**
     * This writes every field, including the card and shipping fields that equals ignores, so a
     * parcelled copy keeps all of them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        out.writeString(mName);
        out.writeString(mPhone);
        out.writeString(mProvince);
        out.writeInt(mProvinceId);
        out.writeString(mCity);
        out.writeInt(mCityId);
        out.writeString(mArea);
        out.writeInt(mAreaId);
        out.writeString(mDetail);
        out.writeString(mZip);
        out.writeInt(mIsDefault);
        out.writeInt(mShippingType);
        out.writeInt(mCardStatus);
        out.writeString(mCardNumber);
        out.writeInt(mCardId);
        out.writeInt(mAuthorized);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild Address objects from a parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Province, city and area, as one line.
     */
    public String getRegion() {
        StringBuilder region = new StringBuilder();
        for (String part : new String[]{mProvince, mCity, mArea}) {
            if (!TextUtils.isEmpty(part)) {
                // Null or empty parts are skipped, and a space goes only after a part already
                // written. For example, province A, city null and area B give "A B"; if all three
                // are empty, the result is an empty string.
                region.append(region.length() > 0 ? " " : "").append(part);
            }
        }
        return region.toString();
    }

    @Override
    public Object clone() {
        try {
            // Because the class implements Cloneable, super.clone does not throw here. It copies
            // every field, and the strings are shared rather than copied.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Address)) {
            return false;
        }
        Address a = (Address) o;
        // The card, shipping and authorization fields and the region names are not compared, only
        // the region ids. Two addresses that differ only in those fields count as equal.
        return mId == a.mId && mIsDefault == a.mIsDefault && mProvinceId == a.mProvinceId
                && mCityId == a.mCityId && mAreaId == a.mAreaId && TextUtils.equals(mName, a.mName)
                && TextUtils.equals(mPhone, a.mPhone) && TextUtils.equals(mDetail, a.mDetail)
                && TextUtils.equals(mZip, a.mZip);
    }

    @Override
    public int hashCode() {
        // Every equals check includes mId, so two addresses that are equal always share this hash.
        return mId;
    }
}
