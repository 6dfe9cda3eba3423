/*
 * Gson model for one point record in the history response; gmt_create and type_desc map to
 * camel-case fields, and pid and num keep their JSON names.
 */
package com.valsaro.minebex.member.shell.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 贝壳记录
 */
public class PointRecord extends MineBexBaseModel {

    @Expose
    public int pid;

    @Expose
    public int num;

    @SerializedName("gmt_create")
    @Expose
    public long gmtCreate;

    @SerializedName("type_desc")
    @Expose
    public String typeDesc;
}
