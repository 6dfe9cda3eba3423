/*
 * Builds the POST request for the trade confirm API, and its response type is
 * PayListModel<ConfirmResult>. The constructor always sends version 2 and a use_cash_balance
 * default. Each fluent setter adds one entity parameter and returns this, so calls can be chained
 * before the request runs. Most setters put their value as given. A few skip empty or negative
 * input, and setGroupCode substitutes a default.
 */
package com.valsaro.minebex.pay.request;

import android.text.TextUtils;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.model.ConfirmResult;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.pay.model.PayListModel;

/**
 * 下单时请求的接口
 * 
 * 
 */
public class TradeConfirmNewRequest extends BaseApiRequest<PayListModel<ConfirmResult>> {
	public TradeConfirmNewRequest() {
		setApiMethod("minebex.trade.confirm");
		setRequestType(NetRequest.RequestType.POST);
		mEntityParams.put("version", 2);// 新版本
		// The default is 1 only for a logged-in user whose multi-sign info shows both telephone
		// and email verified, and 0 otherwise, including when there is no user. A later
		// setUseCashBalance call puts the key again.
		MinebexUserInfo user = AccountManager.getUser();
		if (user != null && user.mMultiSign != null && user.mMultiSign.mTelephoneVerified && user
				.mMultiSign.mEmailVerified) {
			setUseCashBalance(true);
		} else {
			setUseCashBalance(false);
		}
	}

	public TradeConfirmNewRequest setCartIds(String cartIds) {
		mEntityParams.put("cart_ids", cartIds);
		return this;
	}

	public TradeConfirmNewRequest setCouponBrandIds(String couponBrandIds) {
		mEntityParams.put("my_coupon_brand_ids", couponBrandIds);
		return this;
	}
	
	public TradeConfirmNewRequest setCtcCouponShopIds(String ctcCouponShopIds) {
		// Null or empty ids leave the key out of the request entirely.
		if (!TextUtils.isEmpty(ctcCouponShopIds)) {
			mEntityParams.put("my_ctc_coupon_shop_ids", ctcCouponShopIds);
		}
		return this;
	}

	public TradeConfirmNewRequest setNums(String nums) {
		mEntityParams.put("nums", nums);
		return this;
	}
	
	/**
	 * Sends 1 for true and 0 for false, as the other boolean setters here also do.
	 */
	public TradeConfirmNewRequest setCheckShipping(boolean check) {
		mEntityParams.put("check_shipping", check ? 1 : 0);
		return this;
	}
	
	/**
	 * Only ever puts 1. No setter in this class sends 0 for pay_direct.
	 */
	public TradeConfirmNewRequest setPayDirect() {
		mEntityParams.put("pay_direct", 1);
		return this;
	}
	
	public TradeConfirmNewRequest setPayDirectType(int payDirectType) {
		// Negative values mean "not set": -1 leaves the key out, while 0 is sent.
		if (payDirectType >= 0) {
			mEntityParams.put("pay_direct_type", payDirectType);
		}
		return this;
	}

	public TradeConfirmNewRequest setGroupCode(String groupCode) {
		// Null or empty input is sent as "1", so group_code is always present after this call.
		if (!TextUtils.isEmpty(groupCode)) {
			mEntityParams.put("group_code", groupCode);
		} else {
			mEntityParams.put("group_code", "1");
		}
		return this;
	}

	/**
	 * true puts 1 and false puts 0.
	 */
	public TradeConfirmNewRequest setUseCashBalance(boolean fromFanChai) {
		mEntityParams.put("use_cash_balance", fromFanChai ? 1 : 0);
		return this;
	}
	
	public TradeConfirmNewRequest setUsePointFee(int usePointFee) {
		mEntityParams.put("use_point_fee", usePointFee);
		return this;
	}
	
	/**
	 * @param couponId 优惠券id
	 * @return
	 */
	public TradeConfirmNewRequest setCouponId(String couponId) {
		if (!TextUtils.isEmpty(couponId)) {
			mEntityParams.put("coupon_id", couponId);
		}
		return this;
	}

	public TradeConfirmNewRequest setAid(int aid) {
		// Sent as its decimal string, e.g. 42 becomes "42". The other int setters put the int
		// itself.
		mEntityParams.put("aid", aid + "");
		return this;
	}


     /**
     * 是否首次请求
     * @param isFirstRequest
     * @return
     */
    public TradeConfirmNewRequest setFirstRequest(boolean isFirstRequest) {
        mEntityParams.put("is_first_request", isFirstRequest ? 1 : 0);
        return this;
    }

	/**
	 * 添加手机号
	 * @param phoneNum
	 */
	public TradeConfirmNewRequest setPhoneNum(String phoneNum) {
		mEntityParams.put("phone_num", phoneNum);
		return this;
	}

	public TradeConfirmNewRequest setUseClubCard(int useClubCard) {
		mEntityParams.put("use_club_card", useClubCard);
		return this;
	}

	public TradeConfirmNewRequest setClubCardGuideType(String guideType) {
		mEntityParams.put("club_card_guide_type", guideType);
		return this;
	}
	
	/**
	 * 虚拟商品购买类型
	 */
	public TradeConfirmNewRequest setVirtualPurchaseType(int type) {
		mEntityParams.put("virtual_purchase_type", type);
		return this;
	}

    public TradeConfirmNewRequest setActivityId(String value) {
        mEntityParams.put("activity_id", value);
        return this;
    }

    public TradeConfirmNewRequest setAutoSelectAddress(boolean value) {
        mEntityParams.put("auto_select_address", value ? 1 : 0);
        return this;
    }

    public TradeConfirmNewRequest setBizType(int value) {
        mEntityParams.put("biz_type", value);
        return this;
    }

    public TradeConfirmNewRequest setFullReduceCouponId(Object value) {
        // Accepts any Object and puts it unchanged.
        mEntityParams.put("full_reduce_coupon_id", value);
        return this;
    }

    public TradeConfirmNewRequest setItemIds(String value) {
        mEntityParams.put("item_ids", value);
        return this;
    }

    public TradeConfirmNewRequest setMemberDiscountId(String value) {
        mEntityParams.put("member_discount_id", value);
        return this;
    }

    public TradeConfirmNewRequest setPhoneCharged(String value) {
        mEntityParams.put("phone_charged", value);
        return this;
    }

    public TradeConfirmNewRequest setProductNums(String value) {
        mEntityParams.put("product_nums", value);
        return this;
    }

    public TradeConfirmNewRequest setPromotionType(int value) {
        mEntityParams.put("promotion_type", value);
        return this;
    }

    public TradeConfirmNewRequest setSatList(String value) {
        mEntityParams.put("sat_list", value);
        return this;
    }

    public TradeConfirmNewRequest setShoppingCoupon(String value) {
        mEntityParams.put("shopping_coupon", value);
        return this;
    }

    public TradeConfirmNewRequest setUseCoin(int value) {
        mEntityParams.put("use_coin", value);
        return this;
    }

    /** A product bought straight from its page (item ids and numbers), not from the cart. */
    public TradeConfirmNewRequest setDirectBuy() {
        mEntityParams.put("direct_buy", 1);
        return this;
    }
}
