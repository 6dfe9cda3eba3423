/*
 * Order summary passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the six fields in one fixed order. CREATOR rebuilds instances from that order.
 */
package com.calnerex.beidai.repay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单信息的bean
 */
public class RepayOrderModel implements Parcelable {
    /** 订单id **/
    public String orderId;
    /** 订单名称 **/
    public String orderTitle;
    /** 订单标签 **/
    public List<String> tags;
    /** 订单金额 **/
    public String amount;
    /** 订单日期 **/
    public String date;
    /** 订单状态 **/
    public String status;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field.
     * Swapping any two lines would load values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderTitle);
        dest.writeStringList(tags);
        dest.writeString(amount);
        dest.writeString(date);
        dest.writeString(status);
    }

    /**
     * Used when building an order by hand and then filling its public fields.
     */
    public RepayOrderModel() {

    }

    protected RepayOrderModel(Parcel in) {
        orderId = in.readString();
        orderTitle = in.readString();
        tags = in.createStringArrayList();
        amount = in.readString();
        date = in.readString();
        status = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel instances and arrays.
     */
    public static final Creator<RepayOrderModel> CREATOR = new Creator<RepayOrderModel>() {
        @Override
        public RepayOrderModel createFromParcel(Parcel source) {
            return new RepayOrderModel(source);
        }

        @Override
        public RepayOrderModel[] newArray(int size) {
            return new RepayOrderModel[size];
        }
    };
}
