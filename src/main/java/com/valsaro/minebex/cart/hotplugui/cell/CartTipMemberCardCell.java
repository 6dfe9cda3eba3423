/*
 * Model for the member-card tip row. Besides the title and its tag, it accepts "right_title"
 * either as a plain string or as an object with "text" and "size". When those parts are missing it
 * falls back to an empty title and a size of 12.
 */
package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.minebex.cart.model.ActivityIconData;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.util.JsonUtils;

public class CartTipMemberCardCell extends ItemCell<Object> {

    public ActivityIconData mTitleTagData;

    public String mTitle;
    public String mRightTitle;
    public String mRightArrow;
    public int mRightTitleSize;

    public CartTipMemberCardCell(JsonObject obj) {
        super(obj);
        mTitle = getValueByStringOrObjectField("title", "rich_text");
        mTitleTagData = JsonUtils.fromJson(getJsonObjectFromFields("title_tag"), ActivityIconData.class);

        // The same "right_title" element is read twice, once for the text and once for the size.
        mRightTitle = getRightTitle(getFieldElement("right_title"));
        mRightTitleSize = getRightTitleSize(getFieldElement("right_title"));
        mRightArrow = getStringValueFromFields("right_arrow");
    }

    /**
     * {"text":"Join","size":14} and "Join" both give "Join". Null, an array, or an object whose
     * "text" is missing or not a primitive all give "".
     */
    private String getRightTitle(JsonElement element) {
        if (element != null) {
            if (element.isJsonObject()) {
                JsonObject jsonObject = element.getAsJsonObject();
                if (jsonObject.get("text") != null && jsonObject.get("text").isJsonPrimitive()) {
                    return jsonObject.get("text").getAsString();
                }
            }else if (element.isJsonPrimitive()) {
                return element.getAsString();
            }
        }
        return "";
    }

    /**
     * Only the object form carries a size, so a plain-string "right_title" gets the default of 12.
     * A "size" primitive that is not numeric makes getAsInt throw.
     */
    private int getRightTitleSize(JsonElement element) {
        if (element != null && element.isJsonObject()) {
            JsonObject jsonObject = element.getAsJsonObject();
            if (jsonObject.get("size") != null && jsonObject.get("size").isJsonPrimitive()) {
                return jsonObject.get("size").getAsInt();
            }
        }
        return 12;
    }
}
