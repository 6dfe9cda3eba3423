package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether the checkout needs the buyer's ID for customs.
 */
public class CertificateNotify extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean success;
}
