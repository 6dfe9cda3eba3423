package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEventFactory;
import com.valsaro.minebex.hbhotplugui.model.TitleTagData;
import com.valsaro.minebex.hbhotplugui.util.JsonUtils;

/**
 * What every product row of the cart shows: picture and its tag, title with its tag, SKU, and
 * what a long press does (delete).
 */
public class CartProductBaseCell extends ItemCell<Object> {

    public String mProductImgUrl;
    public String mProductImgTag;
    public String mTitle;
    public TitleTagData mTitleTagData;
    public String mSku;
    public ClickEvent mDeleteEvent;

    public CartProductBaseCell(JsonObject json) {
        super(json);
        mProductImgUrl = getValueByStringOrObjectField("img", "url");
        mProductImgTag = getValueByStringOrObjectField("img_tag", "text");
        mTitle = getValueByStringOrObjectField("title", "text");
        mTitleTagData = JsonUtils.fromJson(getJsonObjectFromFields("title_tag"), TitleTagData.class);
        mSku = getValueByStringOrObjectField("sku", "text");
        mDeleteEvent = ClickEventFactory.create(getJsonObjectFromFields("delete_action"));
    }
}
