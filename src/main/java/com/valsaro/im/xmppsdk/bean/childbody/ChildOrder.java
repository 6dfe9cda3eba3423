/*
 * Holds an order card and converts it to and from the UnparseChildBody key/value form carried in a
 * message body. parse reads the keys oid, total_fee, status, num, gmt_create, img, buyer_id and
 * seller_id, and toBody writes the same keys, so a card survives createSendOrderMessage and
 * MessageDao's JSON column unchanged. Every value stays a string; none is parsed as a number or
 * date.
 */
package com.valsaro.im.xmppsdk.bean.childbody;

/**
 * An order card: the order, its total, status, item count, time, picture, buyer and seller.
 */
public class ChildOrder {

    private String mOrderId;
    private String mTotalFee;
    private String mStatus;
    private String mNum;
    private String mOrderGmt;
    private String mImg;
    private String mBuyerId;
    private String mSellerId;

    public ChildOrder() {
    }

    /**
     * Leaves buyer and seller null, and toBody then omits their keys, since UnparseChildBody.put
     * skips null values.
     */
    public ChildOrder(String orderId, String totalFee, String status, String num, String orderGmt, String img) {
        mOrderId = orderId;
        mTotalFee = totalFee;
        mStatus = status;
        mNum = num;
        mOrderGmt = orderGmt;
        mImg = img;
    }

    public static ChildOrder parse(UnparseChildBody body) {
        // A missing body, or one without oid, is not an order and gives null; every other field
        // may be absent and then stays null.
        if (body == null || body.get("oid") == null) {
            return null;
        }
        ChildOrder order = new ChildOrder();
        order.mOrderId = body.get("oid");
        order.mTotalFee = body.get("total_fee");
        order.mStatus = body.get("status");
        order.mNum = body.get("num");
        order.mOrderGmt = body.get("gmt_create");
        order.mImg = body.get("img");
        order.mBuyerId = body.get("buyer_id");
        order.mSellerId = body.get("seller_id");
        return order;
    }

    public UnparseChildBody toBody() {
        // Null fields are not written at all, so parsing the result gives null for them again. A
        // null order id leaves no oid key, and parse would then reject the body.
        return new UnparseChildBody().put("oid", mOrderId).put("total_fee", mTotalFee).put("status", mStatus)
                .put("num", mNum).put("gmt_create", mOrderGmt).put("img", mImg).put("buyer_id", mBuyerId)
                .put("seller_id", mSellerId);
    }

    public String getmOrderId() {
        return mOrderId;
    }

    public void setmOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getmTotalFee() {
        return mTotalFee;
    }

    public void setmTotalFee(String totalFee) {
        mTotalFee = totalFee;
    }

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String status) {
        mStatus = status;
    }

    public String getmNum() {
        return mNum;
    }

    public void setmNum(String num) {
        mNum = num;
    }

    public String getmOrderGmt() {
        return mOrderGmt;
    }

    public void setmOrderGmt(String orderGmt) {
        mOrderGmt = orderGmt;
    }

    public String getmImg() {
        return mImg;
    }

    public void setmImg(String img) {
        mImg = img;
    }

    public String getmBuyerId() {
        return mBuyerId;
    }

    public void setmBuyerId(String buyerId) {
        mBuyerId = buyerId;
    }

    public String getmSellerId() {
        return mSellerId;
    }

    public void setmSellerId(String sellerId) {
        mSellerId = sellerId;
    }
}
