package com.valsaro.minebex.order.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * The reasons one may give for leaving a group buy, and the tip shown above them.
 */
public class TurnBackReasonData extends MineBexBaseModel {

    @SerializedName("reasons")
    public List<TurnBackReason> reasons;

    @SerializedName("tips")
    public String tips;
}
