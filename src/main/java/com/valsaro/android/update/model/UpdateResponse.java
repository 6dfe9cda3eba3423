package com.valsaro.android.update.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A newer version of the app that an update check found: its name, code and the MD5 of its APK.
 */
public class UpdateResponse implements Serializable {

    @SerializedName("version")
    public String version;

    @SerializedName("version_code")
    public int version_code;

    @SerializedName("md5")
    public String md5;
}
