/*
 * Gson maps image and target by field name, since neither field has @SerializedName.
 */
package com.valsaro.minebex.order.model;

import com.valsaro.minebex.model.MineBexBaseModel;

public class ShipmentMemberCard extends MineBexBaseModel {
    /**
     * 图片
     */
    public String image;
    /**
     * 跳转的目标地址
     */
    public String target;
}
