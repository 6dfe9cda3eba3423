/*
 * Model for a cart tip row. It reads a collapse flag, an HTML title from "title"/"rich_text", a
 * subtitle text and color, and an optional "title_tag" object that JsonUtils maps into
 * ActivityIconData.
 */
package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.cart.model.ActivityIconData;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.color.HexColorUtil;
import com.valsaro.minebex.hbhotplugui.util.JsonUtils;

public class CartTipCell extends ItemCell<Object> {

    // 提示是否可以折叠
    public boolean mIsCollapsed;

    public String mTitle;

    public String mSubTitle;
    public String mSubTitleColor;

    public ActivityIconData mTitleTagData;

    public CartTipCell(JsonObject obj) {
        super(obj);
        mIsCollapsed = JsonUtils.getBoolean(obj, "collaspsed");
        mTitle = getHtmlStringValueFromFields("title", "rich_text");
        mSubTitle = getValueByStringOrObjectField("subtitle", "text");
        // The raw subtitle color goes through HexColorUtil.toHexColor before it is stored, so
        // views get it in that normalized form.
        mSubTitleColor = HexColorUtil.toHexColor(getValueByStringOrObjectField("subtitle", "color", false));
        mTitleTagData = JsonUtils.fromJson(getJsonObjectFromFields("title_tag"), ActivityIconData.class);
    }
}
