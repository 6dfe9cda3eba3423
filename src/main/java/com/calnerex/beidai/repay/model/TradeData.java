/*
 * Describes a repayment trade: amount, id, count, the bank-card block and the payment methods. It
 * is filled by Gson and passed around as a Parcelable. Each class writes its fields to a Parcel,
 * and its protected Parcel constructor reads them back in exactly the same order. TradeData nests
 * TradeBankData through writeParcelable and TradeMethod through a typed list. Booleans travel as
 * single bytes.
 */
package com.calnerex.beidai.repay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnerex.beidai.borrow.model.BankCard;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class TradeData extends MineBexBaseModel implements Parcelable {
    public static final String PAY_WEIXIN = "weixin";
    public static final String PAY_ALIPAY = "alipay";
    public static final String PAY_BANK = "bankcard";
    public static final String PAY_ADD = "addcard";
    @SerializedName("repay_money")
    public String repayMoney;
    @SerializedName("repay_id")
    public String tid;
    @SerializedName("repay_num")
    public String repayNum;
    @SerializedName("bank_card")
    public TradeBankData tradeBankData;
    @SerializedName("disable_send_code")
    public boolean disableSendCode;
    @SerializedName("card_unclick")
    public boolean cardUnClick;
    @SerializedName("methods")
    public List<TradeMethod> methods;
    @SerializedName("add_card")
    public boolean add_card;

    /**
     * Reads in the order writeToParcel writes: tid, repayMoney, repayNum, bank data, the two
     * flags, methods, then add_card. Adding or moving a field means changing both methods, or
     * every later value is read into the wrong field.
     */
    protected TradeData(Parcel in) {
        tid = in.readString();
        repayMoney = in.readString();
        repayNum = in.readString();
        // The class loader of TradeBankData is passed so the nested Parcelable's CREATOR can be
        // found.
        tradeBankData = in.readParcelable(TradeBankData.class.getClassLoader());
        // A byte of 1 becomes true and 0 becomes false. Any non-zero byte reads as true.
        disableSendCode = in.readByte() != 0;
        cardUnClick = in.readByte() != 0;
        methods = in.createTypedArrayList(TradeMethod.CREATOR);
        add_card = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(tid);
        out.writeString(repayMoney);
        out.writeString(repayNum);
        out.writeParcelable(tradeBankData, i);
        out.writeByte((byte) (disableSendCode ? 1 : 0));
        out.writeByte((byte) (cardUnClick ? 1 : 0));
        // writeTypedList writes the list size and then each element through
        // TradeMethod.writeToParcel. A null list is written as a marker, and createTypedArrayList
        // returns null for it.
        out.writeTypedList(methods);
        out.writeByte((byte) (add_card ? 1 : 0));
    }

    /**
     * Required by the Parcelable contract. Android looks up this static CREATOR field to rebuild
     * instances from a Parcel.
     */
    public static final Creator<TradeData> CREATOR = new Creator<TradeData>() {

        @Override
        public TradeData createFromParcel(Parcel in) {
            return new TradeData(in);
        }

        @Override
        public TradeData[] newArray(int size) {
            return new TradeData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    public static class TradeMethod implements Parcelable {
        @SerializedName("icon")
        public String icon;
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;

        @SerializedName("checked")
        public boolean checked;

        @SerializedName("card_id")
        public String cardId;
        @SerializedName("card_no")
        public String cardNo;
        @SerializedName("card_mobile")
        public String cardMobile;

        /**
         * Because a Parcel constructor is declared, Java supplies no default constructor. This one
         * is the public way to create an empty TradeMethod.
         */
        public TradeMethod() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor below: card id, number, mobile,
            // icon, name, type, checked.
            dest.writeString(cardId);
            dest.writeString(cardNo);
            dest.writeString(cardMobile);
            dest.writeString(icon);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeByte((byte) (checked ? 1 : 0));
        }

        protected TradeMethod(Parcel in) {
            cardId = in.readString();
            cardNo = in.readString();
            cardMobile = in.readString();
            icon = in.readString();
            name = in.readString();
            type = in.readString();
            checked = in.readByte() != 0;
        }

        public static final Creator<TradeMethod> CREATOR = new Creator<TradeMethod>() {

            @Override
            public TradeMethod createFromParcel(Parcel in) {
                return new TradeMethod(in);
            }

            @Override
            public TradeMethod[] newArray(int size) {
                return new TradeMethod[size];
            }
        };

    }

    public static class TradeBankData implements Parcelable {
        /**
         * {"title": "","data_list": [],"default_card": 0}
         */
        @SerializedName("title")
        public String title;
        @SerializedName("data_list")
        public List<BankCard> bankCards;
        /**
         * Kept as an int and written with writeInt, so it round-trips without conversion.
         */
        @SerializedName("default_card")
        public int defaultCard;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            // BankCard must be Parcelable, because the reader rebuilds this list with
            // BankCard.CREATOR.
            dest.writeTypedList(bankCards);
            dest.writeInt(defaultCard);
        }

        /**
         * Reads the title, the cards and the default card, matching writeToParcel above.
         */
        protected TradeBankData(Parcel in) {
            title = in.readString();
            bankCards = in.createTypedArrayList(BankCard.CREATOR);
            defaultCard = in.readInt();
        }

        public static final Creator<TradeBankData> CREATOR = new Creator<TradeBankData>() {

            @Override
            public TradeBankData createFromParcel(Parcel in) {
                return new TradeBankData(in);
            }

            @Override
            public TradeBankData[] newArray(int size) {
                return new TradeBankData[size];
            }
        };

    }
}
