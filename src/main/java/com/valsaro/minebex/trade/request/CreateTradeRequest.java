/*
 * Collects the entity parameters for the trade-creation API call: a caller creates the request,
 * chains the setters it needs, then sends it. Besides the four setters named in the class comment,
 * setChargeInfo also adds nothing for a null argument. The other setters put whatever they get,
 * null strings included. setTs and setTimestamp share the ts key.
 */
package com.valsaro.minebex.trade.request;

import android.text.TextUtils;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.pay.model.TradeCreateResult;
import com.valsaro.minebex.trade.model.AdditionalInfo;
import com.valsaro.minebex.trade.pay.TradeInfo;
import com.valsaro.minebex.utils.JsonUtils;

/**
 * Builds the POST request for minebex.trade.create. Each setter adds one entity parameter and
 * returns this, so calls can be chained. Most setters send their value as given. Only
 * setAdditionalInfo, setPayDirectType, setGroupCode and setMyCtcCouponShopIds skip absent values.
 */
public class CreateTradeRequest extends BaseApiRequest<TradeCreateResult> {

    /**
     * Fixes the API method and sends it as POST, so the setters' values travel as entity
     * parameters.
     */
    public CreateTradeRequest() {
        setApiMethod("minebex.trade.create");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * cart_ids and nums are plain strings; how they pair up and what separates entries is left to
     * the caller.
     */
    public CreateTradeRequest setCartIds(String cartIds) {
        mEntityParams.put("cart_ids", cartIds);
        return this;
    }

    public CreateTradeRequest setNums(String nums) {
        mEntityParams.put("nums", nums);
        return this;
    }

    public CreateTradeRequest setAid(int aid) {
        mEntityParams.put("aid", aid);
        return this;
    }

    public CreateTradeRequest setInvoiceType(int invoiceType) {
        mEntityParams.put("invoice_type", invoiceType);
        return this;
    }

    public CreateTradeRequest setInvoiceName(String invoiceName) {
        mEntityParams.put("invoice_name", invoiceName);
        return this;
    }

    public CreateTradeRequest setBankId(String bankId) {
        mEntityParams.put("bank_id", bankId);
        return this;
    }

    /**
     * balance, payment and point_fee take ints, so fractional amounts must be converted before
     * they are set.
     */
    public CreateTradeRequest setBalance(int balance) {
        mEntityParams.put("balance", balance);
        return this;
    }

    public CreateTradeRequest setPayment(int payment) {
        mEntityParams.put("payment", payment);
        return this;
    }

    public CreateTradeRequest setPointFee(int pointFee) {
        mEntityParams.put("point_fee", pointFee);
        return this;
    }

    /**
     * Serialises the whole AdditionalInfo to one JSON string under additional_info_for_trade, and
     * null leaves the key out.
     */
    public CreateTradeRequest setAdditionalInfo(AdditionalInfo additionalInfo) {
        if (additionalInfo != null) {
            mEntityParams.put("additional_info_for_trade", JsonUtils.toJson(additionalInfo));
        }
        return this;
    }

    public CreateTradeRequest setShippingFee(int shippingFee) {
        mEntityParams.put("shipping_fee", shippingFee);
        return this;
    }

    /**
     * Writes the same ts key as setTimestamp but as an int, so call only one of the two.
     */
    public CreateTradeRequest setTs(int ts) {
        mEntityParams.put("ts", ts);
        return this;
    }

    /**
     * sign and balance_sign are passed through unchanged, and this class computes neither.
     */
    public CreateTradeRequest setSign(String sign) {
        mEntityParams.put("sign", sign);
        return this;
    }

    public CreateTradeRequest setBalanceSign(String balanceSign) {
        mEntityParams.put("balance_sign", balanceSign);
        return this;
    }

    public CreateTradeRequest setCouponId(String couponId) {
        mEntityParams.put("coupon_id", couponId);
        return this;
    }

    public CreateTradeRequest setRemark(String remark) {
        mEntityParams.put("remark", remark);
        return this;
    }

    /**
     * retry_time is sent as given, and this class does not count retries itself.
     */
    public CreateTradeRequest setRetryTime(int retryTime) {
        mEntityParams.put("retry_time", retryTime);
        return this;
    }

    public CreateTradeRequest setUseClubCard(int useClubCard) {
        mEntityParams.put("use_club_card", useClubCard);
        return this;
    }

    public CreateTradeRequest setBizData(String bizData) {
        mEntityParams.put("biz_data", bizData);
        return this;
    }

    /**
     * Takes no argument and always puts boolean true; no setter here removes pay_direct once it is
     * set.
     */
    public CreateTradeRequest setPayDirect() {
        mEntityParams.put("pay_direct", true);
        return this;
    }

    public CreateTradeRequest setUtmSource(String utmSource) {
        mEntityParams.put("utm_source", utmSource);
        return this;
    }

    /**
     * A negative type such as -1 leaves pay_direct_type out, while 0 and above are sent, 0
     * included.
     */
    public CreateTradeRequest setPayDirectType(int type) {
        if (type >= 0) {
            mEntityParams.put("pay_direct_type", type);
        }
        return this;
    }

    /**
     * Null and empty codes are both left out, because TextUtils.isEmpty treats them alike.
     */
    public CreateTradeRequest setGroupCode(String groupCode) {
        if (!TextUtils.isEmpty(groupCode)) {
            mEntityParams.put("group_code", groupCode);
        }
        return this;
    }

    /**
     * Unlike setMyCtcCouponShopIds, this puts the ids even when they are null or empty.
     */
    public CreateTradeRequest setMyCouponBrandIds(String ids) {
        mEntityParams.put("my_coupon_brand_ids", ids);
        return this;
    }

    public CreateTradeRequest setMyCtcCouponShopIds(String ids) {
        if (!TextUtils.isEmpty(ids)) {
            mEntityParams.put("my_ctc_coupon_shop_ids", ids);
        }
        return this;
    }

    public CreateTradeRequest setMemberCardConfirm(int memberCardConfirm) {
        mEntityParams.put("member_card_confirm", memberCardConfirm);
        return this;
    }

    /**
     * virtual_purchase_type is sent for any int, negatives included, unlike setPayDirectType.
     */
    public CreateTradeRequest setVirtualPurchaseType(int type) {
        mEntityParams.put("virtual_purchase_type", type);
        return this;
    }

    public CreateTradeRequest setBalanceCost(int value) {
        mEntityParams.put("balance_cost", value);
        return this;
    }

    public CreateTradeRequest setBizType(int value) {
        mEntityParams.put("biz_type", value);
        return this;
    }

    public CreateTradeRequest setCardCode(String value) {
        mEntityParams.put("card_code", value);
        return this;
    }

    public CreateTradeRequest setCardValue(int value) {
        mEntityParams.put("card_value", value);
        return this;
    }

    /**
     * invoice is a single string, separate from the invoice_type and invoice_name set above.
     */
    public CreateTradeRequest setInvoice(String value) {
        mEntityParams.put("invoice", value);
        return this;
    }

    public CreateTradeRequest setItemIds(String value) {
        mEntityParams.put("item_ids", value);
        return this;
    }

    public CreateTradeRequest setMemberDiscountId(String value) {
        mEntityParams.put("member_discount_id", value);
        return this;
    }

    /**
     * order_source is a free string, and nothing here checks it against known values.
     */
    public CreateTradeRequest setOrderSource(String value) {
        mEntityParams.put("order_source", value);
        return this;
    }

    public CreateTradeRequest setPayMethod(String value) {
        mEntityParams.put("pay_method", value);
        return this;
    }

    /**
     * The pay password is put as given; unlike GetMineBexPayRequest's pay_param, no encryption is
     * applied in this class.
     */
    public CreateTradeRequest setPayPassword(String value) {
        mEntityParams.put("pay_password", value);
        return this;
    }

    public CreateTradeRequest setPrice(int value) {
        mEntityParams.put("price", value);
        return this;
    }

    public CreateTradeRequest setProductNums(String value) {
        mEntityParams.put("product_nums", value);
        return this;
    }

    public CreateTradeRequest setReferCode(String value) {
        mEntityParams.put("refer_code", value);
        return this;
    }

    public CreateTradeRequest setSatList(String value) {
        mEntityParams.put("sat_list", value);
        return this;
    }

    public CreateTradeRequest setSessionTag(String value) {
        mEntityParams.put("session_tag", value);
        return this;
    }

    /**
     * shipping_id is an int here, while most ids in this class are strings.
     */
    public CreateTradeRequest setShippingId(int value) {
        mEntityParams.put("shipping_id", value);
        return this;
    }

    public CreateTradeRequest setShoppingCoupon(String value) {
        mEntityParams.put("shopping_coupon", value);
        return this;
    }

    /**
     * A long under the same ts key as setTs, so values past Integer.MAX_VALUE (2147483647) fit
     * here but not in setTs.
     */
    public CreateTradeRequest setTimestamp(long value) {
        mEntityParams.put("ts", value);
        return this;
    }

    public CreateTradeRequest setUseCoin(int value) {
        mEntityParams.put("use_coin", value);
        return this;
    }

    /**
     * wait_count is sent as given, with zero and negatives included.
     */
    public CreateTradeRequest setWaitCount(int value) {
        mEntityParams.put("wait_count", value);
        return this;
    }

    /** A product bought straight from its page (item ids and numbers), not from the cart. */
    public CreateTradeRequest setDirectBuy() {
        // Puts the integer 1, whereas setPayDirect puts boolean true, so the two flags differ in
        // type.
        mEntityParams.put("direct_buy", 1);
        return this;
    }

    /**
     * Null adds nothing; otherwise only the phone_charged field of chargeInfo is sent.
     */
    public CreateTradeRequest setChargeInfo(TradeInfo.ChargeInfo chargeInfo) {
        if (chargeInfo != null) {
            mEntityParams.put("phone_charged", chargeInfo.phone_charged);
        }
        return this;
    }
}
