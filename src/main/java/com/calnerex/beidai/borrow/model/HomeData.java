/*
 * Home page payload that gathers several other models into one response. These are the
 * AtmosphereData list for the borrowing animation, LoanData with the withdrawal parameters, a
 * MarketModel, a list of LoanChannelInfo for other channels, and a BorrowStrategy. Besides the
 * nested objects it carries status flags, counters and jump targets that the page uses to route
 * the user.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * 主页需要使用的数据结构体
 *
 */

public class HomeData extends MineBexBaseModel {
    @SerializedName("unused_coupon_num")
    public int unused_coupon_num;//可用优惠券个数
    @SerializedName("atmosphere")
    public List<AtmosphereData> atmosphere;
    /**
     * Primitive int that stays 0 when the "auth_status" key is missing. auth_status_text carries
     * the matching display text.
     */
    @SerializedName("auth_status")
    public int authStatus;//用户审核状态
    @SerializedName("activities")
    public List<String> activities;
    @SerializedName("borrow_menus")
    public List<BorrowMenu> borrow_menus;//更多服务
    @SerializedName("loan")
    public LoanData loan;//提款参数
    @SerializedName("credit_target")
    public String creditTarget;
    @SerializedName("market")
    public MarketModel market;//产品集合
    @SerializedName("need_ocr")
    public boolean needOcr;
    @SerializedName("package_available")
    public boolean package_available;//福利包
    @SerializedName("jump_target")
    public String jumpTarget;//身份证id等信息跳转连接
    @SerializedName("auth_status_text")
    public String auth_status_text;//用户审核状态显示文本
    /**
     * Carries the same "reapply_disable" key that BorrowDetail also reads.
     */
    @SerializedName("reapply_disable")
    public int reapplyDisable;
    @SerializedName("other_loan_channel_info")
    public List<LoanChannelInfo> other_loan_channel_info;//其他贷款渠道信息
    @SerializedName("kefu_target")
    public String kefu_target;//联系客服
    @SerializedName("strategy")
    public BorrowStrategy strategy;//借款攻略


    /**
     * One entry of the "more services" menu. isSelect marks the selected entry, and repay_content
     * holds what that entry shows.
     */
    public static class BorrowMenu extends MineBexBaseModel {
        @SerializedName("repay_content")
        public String repay_content;//选中所需要显示的内容
        @SerializedName("title")
        public String title;
        @SerializedName("icon")
        public String icon;
        @SerializedName("url")
        public String url;
        @SerializedName("desc")
        public String desc;
        @SerializedName("is_select")
        public boolean isSelect;
    }

    /**
     * The "more" link under the partner channels.
     */
    public static class MoreMenu extends MineBexBaseModel {
        /**
         * Only a title and a target are parsed for this link.
         */
        @SerializedName("title")
        public String title;
        @SerializedName("target")
        public String target;
    }
}
