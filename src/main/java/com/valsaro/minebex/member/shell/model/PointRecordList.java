/*
 * One page of point history: point_records holds this page's entries, and count is the server
 * total that the history screen compares against.
 */
package com.valsaro.minebex.member.shell.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class PointRecordList extends MineBexBaseModel{

    @SerializedName("point_records")
    @Expose
    public List<PointRecord> pointRecordList;

    @Expose
    public int count;
}
