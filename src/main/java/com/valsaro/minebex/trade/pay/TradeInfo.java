package com.valsaro.minebex.trade.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.minebex.model.CardSuggestion;
import com.valsaro.minebex.model.ConfirmPayPop;
import com.valsaro.minebex.model.SelectInstallment;
import com.valsaro.minebex.model.TradeActivityInfo;
import com.valsaro.minebex.trade.model.AdditionalInfo;
import com.valsaro.minebex.trade.model.BankType;
import com.valsaro.minebex.trade.model.PayAdditionalParams;
import com.valsaro.minebex.trade.model.PayResult;
import com.valsaro.minebex.utils.JsonUtils;

import java.util.ArrayList;

/**
 * One checkout's state, from the page's choices (items, address, coupon, pay method, instalment
 * term, pay password) to the trade the server made (id, sign, state) and its pay result. The pay
 * error page keeps it across a restart (as JSON in a parcel).
 */
public class TradeInfo implements Parcelable {
    // what the page hands to checkout
    public String cartIds;
    public String productNums;
    public String satList;
    public boolean isDirectBuy;
    public boolean checkShipping = true;
    public boolean payDirect;
    public String bizData;
    public int bizType;
    public String orderSource;
    public String activityId;
    public int promotionType;
    public int virtualPurchaseType;
    public boolean useClubCard;
    public String clubCardGuideType;
    public String memberDiscountId;
    public AdditionalInfo additionalInfo;
    public PayAdditionalParams payParams;
    public GroupBuyInfo groupBuyInfo;
    public ChargeInfo chargeInfo;
    public String referCode;
    public String remark;
    public String invoice;
    public int shippingId;
    public boolean useCoin;

    // the choices made on the page
    public int addressId;
    public boolean addressChanged;
    public boolean autoSelectAddress = true;
    public String couponId;
    public String couponBrandIds;
    public String c2cCouponBrandIds;
    public String ctcShopCouponIds;
    public String shoppingCoupon;
    public boolean useFullReduceCoupon;
    public String fullReduceCouponId;
    public String cardCode;
    public int cardValue;
    public int payMethod;
    public String selectedExtra;
    public BankType bankType;
    public BankType bankInfo;
    public int termNum;
    /** What is paid in instalments: the trade's real payment. */
    public int amount;
    public boolean useBeidou;
    public boolean useBankCard;
    public boolean useMemberCard;
    public boolean useFlowerPay;
    public boolean useWalletPay;
    public String payPassword;
    public String password;
    public int passwordState;
    public String verifyToken;
    public int payMode;
    public String payCardId;
    public int overseaConfirmed;

    // what the server worked out
    public int totalFee;
    public int price;
    public int balanceCost;
    public int payment;
    public int realPayment;
    public int totalPayment;
    public int totalShippingFee;
    public int pointFee;
    public int pointDiscount;
    public String pointDiscountText;
    public int cashBalanceCost;
    public String cashBalanceText;
    public int usedCashBalance;
    public int usedPointFee;
    public String couponDiscountText;
    public ConfirmPayPop confirmPayPop;
    public ConfirmPayPop selectCreditPayPop;
    public SelectInstallment selectInstallment;
    public ArrayList<TradeActivityInfo> tradeActivityInfos;
    public CardSuggestion cardSuggestion;

    // the trade
    public String tradeId;
    public String sign;
    public long timestamp;
    public long createTime;
    public int tradeState;
    public int waitCount;
    public int queryType;
    public PayResult payResult;

    /** A group buy's way of paying and the group joined. */
    public static class GroupBuyInfo {
        public int payDirectType;
        public String groupCode;
    }

    /** A phone top-up's number. */
    public static class ChargeInfo {
        public String phone_charged;
    }

    public TradeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }

    public static final Creator<TradeInfo> CREATOR = new Creator<TradeInfo>() {
        @Override
        public TradeInfo createFromParcel(Parcel in) {
            return JsonUtils.fromJson(in.readString(), TradeInfo.class);
        }

        @Override
        public TradeInfo[] newArray(int size) {
            return new TradeInfo[size];
        }
    };
}
