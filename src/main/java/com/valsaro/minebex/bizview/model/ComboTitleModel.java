package com.valsaro.minebex.bizview.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.IconPromotion;

import java.util.List;

/**
 * Data for a title component: a text title or an image with its size, promotion icons and a
 * vertical offset.
 */
public class ComboTitleModel extends MineBexBaseModel {

    /**
     * title
     */
    @SerializedName("title")
    public String mTitle;

    /**
     * image
     */
    @SerializedName("img")
    public String mImg;

    /**
     * width
     */
    @SerializedName("width")
    public int mWidth;

    /**
     * height
     */
    @SerializedName("height")
    public int mHeight;

    /**
     * icon_promotions
     */
    @SerializedName("icon_promotions")
    public List<IconPromotion> mIconPromotions;

    @SerializedName("y_offset")
    public int yOffset;

    /**
     * Not annotated, so Gson matches it by its field name. It is false unless set.
     */
    public boolean isShowViewGap = false;

    /**
     * Valid only when width and height are both nonzero and at least one of title or image is
     * non-empty. For example, width 750 with height 0 is invalid, and so is a valid size with
     * neither title nor image.
     */
    public boolean isValidity() {
        return (!(mHeight == 0 || mWidth == 0) && !(TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mImg)));
    }
}
