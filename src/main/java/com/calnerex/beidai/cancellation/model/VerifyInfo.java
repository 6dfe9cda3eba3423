/*
 * Gson-mapped result of the logoff confirm call, carrying only a nested dialog whose title and
 * content strings come from matching JSON keys.
 */
package com.calnerex.beidai.cancellation.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class VerifyInfo extends MineBexBaseModel {
    @SerializedName("dialog")
    public Dialog dialog;

    public static class Dialog extends MineBexBaseModel {
        @SerializedName("content")
        public String content;
        @SerializedName("title")
        public String title;
    }
}
