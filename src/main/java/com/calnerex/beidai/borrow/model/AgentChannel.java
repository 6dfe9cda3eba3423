package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * A partner lending channel listed on the borrow home: what it lends, and where its apply button
 * leads.
 */
public class AgentChannel extends MineBexBaseModel {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Expose
    @SerializedName("money")
    public String money;

    @Expose
    @SerializedName("label")
    public String label;

    @Expose
    @SerializedName("icon")
    public String iconUrl;

    @Expose
    @SerializedName("tags")
    public List<String> tags;

    @Expose
    @SerializedName("tip")
    public String tip;

    @Expose
    @SerializedName("button_text")
    public String buttonText;

    /** The apply button is greyed and only shows disabledTip. */
    @Expose
    @SerializedName("disabled")
    public boolean disabled;

    @Expose
    @SerializedName("disabled_tip")
    public String disabledTip;

    /** Shown in a dialog instead of opening url, when present. */
    @Expose
    @SerializedName("detail")
    public Detail detail;

    /** Opened by the apply button. */
    @Expose
    @SerializedName("url")
    public String url;

    /** Opened by a tap on the row. */
    @Expose
    @SerializedName("target")
    public String target;

    /**
     * What the apply button shows instead of leaving the app: a message alone is a toast, else a
     * dialog with the title and content.
     */
    public static class Detail extends MineBexBaseModel {

        @Expose
        @SerializedName("message")
        public String message;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("content")
        public String content;
    }
}
