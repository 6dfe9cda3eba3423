/*
 * Gson model of a shipment's detail page. It holds the carrier, tracking number, items, tracking
 * states, receiver, carrier phones, complaint text and link, express box, member card, notices and
 * a WeChat subscribe prompt. hasModifyShipCodeFeature turns the modify_ship_code number into a
 * flag.
 */
package com.valsaro.minebex.order.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.aftersale.model.ShipmentOrderItem;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.ShipmentState;

import java.util.List;

public class ShipmentDetail extends MineBexBaseModel {

    /**
     * 物流ID
     */
    @Expose
    @SerializedName("shipment_id")
    public String mShipmentId;

    /**
     * 物流公司名
     */
    @Expose
    @SerializedName("company")
    public String mCompany;

    /**
     * 物流订单号
     */
    @Expose
    @SerializedName("out_sid")
    public String mOutId;

    @Expose
    @SerializedName("order_items")
    public List<ShipmentOrderItem> mOrderItems;

    /**
     * 物流详情
     */
    @Expose
    @SerializedName(value = "shipment_details")
    public List<ShipmentState> mShipmentDetails;

    @Expose
    @SerializedName("receiver_info")
    public ShipmentReceiverInfo mReceiverInfo;

    @Expose
    @SerializedName("company_phones")
    public List<String> mCompanyPhones;

    @Expose
    @SerializedName("logistics_complain")
    public String mLogisticsComplain;

    @Expose
    @SerializedName("logistics_complain_url")
    public String mLogisticsComplainUrl;

    /**
     * Gson leaves this null when the response has no express_box key.
     */
    @SerializedName("express_box")
    public ExpressBox mExpressBox;

    /**
     * 是否隐藏物流header
     */
    @Expose
    @SerializedName("header_hidden")
    public boolean mHeaderHidden;

    @SerializedName("member_card")
    public ShipmentMemberCard mMemberCard;

    /**
     * 物流通知内容
     */
    @Expose
    @SerializedName("logistics_notice")
    public List<LogisticsNotice> mLogisticsNotice;

    public int modify_ship_code ;
    public String modify_ship_code_url;

    /**
     * 引导关注微信
     */
    @Expose
    @SerializedName("subscribe_webchat_model")
    public ShipmentSubscribeWechat mSubscribeWechat;

    /**
     * Any non-zero value counts as enabled: 1 or -1 give true. 0 gives false, and 0 is also the
     * default when the key is absent.
     */
    public boolean hasModifyShipCodeFeature(){
        return modify_ship_code != 0;
    }
}
