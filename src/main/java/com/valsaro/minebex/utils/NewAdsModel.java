package com.valsaro.minebex.utils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * The banners of the order list: for all, to-pay and group tabs, the to-receive tab and the
 * to-rate tab.
 */
public class NewAdsModel extends MineBexBaseModel {

    @SerializedName("trade_banners")
    public List<Ads> tradeBanners;

    @SerializedName("order_shipping_banners")
    public List<Ads> orderShippingBanners;

    @SerializedName("order_unrate_banners")
    public List<Ads> orderUnrateBanners;
}
