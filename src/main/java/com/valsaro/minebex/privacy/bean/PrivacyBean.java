package com.valsaro.minebex.privacy.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The privacy policy the server has in force: its version, title and text; no data when it has
 * none for this client.
 */
public class PrivacyBean extends MineBexBaseModel {

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("data")
    public Policy data;

    public static class Policy {
        @Expose
        @SerializedName("version")
        public int version;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("content")
        public String content;
    }
}
