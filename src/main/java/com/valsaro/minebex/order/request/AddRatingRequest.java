package com.valsaro.minebex.order.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.order.model.RatingData;

import java.util.List;
import java.util.Map;

/**
 * Sends the rating of an order: the stars of the seller and the delivery, whether the packing
 * pleased, and each product's stars, comment, pictures and title (item_rates, JSON keyed by the
 * order item id).
 */
public class AddRatingRequest extends BaseApiRequest<RatingData> {

    /** One product's rating. */
    public static class ItemRate {
        @SerializedName("star")
        public int star;
        @SerializedName("comment")
        public String comment;
        @SerializedName("imgs")
        public String imgs;
        @SerializedName("title")
        public String title;
    }

    public AddRatingRequest() {
        setApiMethod("minebex.module.product.rate.add");
        setRequestType(NetRequest.RequestType.POST);
    }

    /** The pictures' addresses as one comma-separated text. */
    public static String buildImgs(List<String> images) {
        return images == null ? "" : TextUtils.join(",", images);
    }

    public void setOrderId(String oid) {
        mEntityParams.put("oid", oid);
    }

    public void setPackSatisfied(boolean satisfied) {
        mEntityParams.put("pack_satisfied", satisfied ? 1 : 0);
    }

    public void setSellerStar(int star) {
        mEntityParams.put("seller_star", star);
    }

    public void setShipmentStar(int star) {
        mEntityParams.put("shipment_star", star);
    }

    public void setItemRates(Map<String, ItemRate> rates) {
        mEntityParams.put("item_rates", new Gson().toJson(rates));
    }

    public void setActivityType(String activityType) {
        mEntityParams.put("activity_type", activityType);
    }
}
