package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A confirmation dialog the server asks for before a step (opening instalments, paying): title,
 * message, the two buttons' texts and where confirming leads.
 */
public class ConfirmPayPop extends MineBexBaseModel {

    @Expose
    @SerializedName("title")
    public String mTitle;
    @Expose
    @SerializedName("content")
    public String mContent;
    @Expose
    @SerializedName("cancel_text")
    public String mCancelText;
    @Expose
    @SerializedName("confirm_text")
    public String mConfirmText;
    @Expose
    @SerializedName("confirm_target")
    public String mCconfirmTarget;
}
