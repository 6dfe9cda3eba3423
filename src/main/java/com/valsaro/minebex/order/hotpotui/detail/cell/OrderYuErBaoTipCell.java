/*
 * Cell giving a tip's title, tag, image URL, view count and target URL, each looked up by key in
 * its JSON every time a getter is called.
 */
package com.valsaro.minebex.order.hotpotui.detail.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

/**
 * @Description: 育儿宝提示
 */
public class OrderYuErBaoTipCell extends ItemCell<Object> {

    public OrderYuErBaoTipCell(JsonObject rawJson) {
        super(rawJson);
    }

    public String getTitle() {
        return getStringValueFromFields("title");
    }

    public String getTag() {
        return getStringValueFromFields("tag");
    }

    public String getImgUrl() {
        return getStringValueFromFields("img_url");
    }

    /**
     * The view count comes back as the raw string and is not parsed as a number.
     */
    public String getViewCnt() {
        return getStringValueFromFields("view_cnt");
    }

    public String getTargetUrl() {
        return getStringValueFromFields("target_url");
    }


}
