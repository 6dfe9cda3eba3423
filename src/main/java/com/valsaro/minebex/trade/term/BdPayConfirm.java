/*
 * Gson-mapped confirmation data holding repayment options, the chosen coupon and term, amounts as
 * display text, a title and its corner icon, discount and actual-amount blocks, protocol text with
 * action links, and a pay config type taken from TradeCreateResult. Among the top-level fields
 * only success and message carry @Expose, so a Gson set up to require @Expose would fill just
 * those two.
 */
package com.valsaro.minebex.trade.term;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.hbhotplugui.model.CommonModel;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.pay.model.TradeCreateResult;

import java.util.List;
import java.util.Map;

public class BdPayConfirm extends CommonModel {

    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("message")
    public String message;

    @SerializedName("repays")
    public List<TermOption> repays;

    @SerializedName("choose_coupon_id")
    public long choose_coupon_id;

    @SerializedName("coupon_available_count")
    public int coupon_available_count; // 可用优惠券数量
    @SerializedName("choose_coupon_name")
    public String choose_coupon_name; // 当前选中的优惠券文案
    @SerializedName("total_amount")
    public String total_amount; // 商品总金额
    @SerializedName("total_amount_text")
    public String total_amount_text; // 结算价格文案
    @SerializedName("title")
    public String title;
    @SerializedName("title_ico")
    public String title_ico; // 标题角标

    @SerializedName("choose_term_num")
    public int choose_term_num;
    @SerializedName("loan_available_text")
    public String loan_available_text;

    @SerializedName("discount_info")
    public ActualInfo discountInfo;
    @SerializedName("actual_amount")
    public ActualInfo actualInfo;

    @SerializedName("protocol")
    public Protocol mProtocol;

    @SerializedName("pay_config")
    public TradeCreateResult.VerifyBalanceData mVerifyBalanceData;

    /**
     * Used for both discount_info and actual_amount, each a pair of title and description.
     */
    public static class ActualInfo extends MineBexBaseModel {
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("desc")
        public String desc;
    }

    /**
     * Pairs one full text string with a list of ActionLink entries.
     */
    public static final class Protocol {
        @Expose
        @SerializedName("full_text")
        public String fullText;
        @Expose
        @SerializedName("link_texts")
        public List<ActionLink> linkTexts;
    }

    /**
     * Each entry carries display text, an action with string parameters, and a link string. The
     * JSON decides which of these are set.
     */
    public static final class ActionLink {
        @Expose
        @SerializedName("text")
        public String text;
        @Expose
        @SerializedName("action")
        public String action;
        @Expose
        @SerializedName("params")
        public Map<String, String> params;
        @Expose
        @SerializedName("link")
        public String link;
    }
}
