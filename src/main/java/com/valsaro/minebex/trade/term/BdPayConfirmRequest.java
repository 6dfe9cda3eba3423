package com.valsaro.minebex.trade.term;

import com.valsaro.minebex.net.BaseApiRequest;

/**
 * The instalment choice of a checkout paid by Beidai credit: the terms of the amount (in fen) of
 * the cart items, with the chosen term and coupon; from tells what asked (0 first load or retry,
 * 1 a coupon change, 2 a term tap).
 */
final class BdPayConfirmRequest extends BaseApiRequest<BdPayConfirm> {

    BdPayConfirmRequest(int amount, String cartIds) {
        setApiMethod("minebex.finance.beidai.pay.confirm.get");
        mUrlParams.put("amount", amount);
        if (cartIds != null) {
            mUrlParams.put("cart_ids", cartIds);
        }
    }

    void setTermNum(int termNum) {
        mUrlParams.put("term_num", termNum);
    }

    void setCouponId(long couponId) {
        mUrlParams.put("coupon_id", couponId);
    }

    void setFrom(int from) {
        mUrlParams.put("from", from);
    }
}
