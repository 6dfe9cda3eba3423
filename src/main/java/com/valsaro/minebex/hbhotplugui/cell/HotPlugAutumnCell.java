package com.valsaro.minebex.hbhotplugui.cell;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A row drawn by the template engine: a cell JSON with a "template_name" (one of the templates
 * the answer brought) and the "template_data" it is drawn with.
 */
public class HotPlugAutumnCell extends ItemCell {

    public final String mTempleName;
    public final JsonElement mData;

    public HotPlugAutumnCell(JsonObject json) {
        super(json);
        mTempleName = mRawJson.has("template_name") && mRawJson.get("template_name").isJsonPrimitive()
                ? mRawJson.get("template_name").getAsString() : null;
        mData = mRawJson.get("template_data");
    }

    /** Whether the cell JSON names a template. */
    public static boolean isTemplateCell(JsonObject json) {
        return json != null && json.has("template_name") && json.get("template_name").isJsonPrimitive();
    }
}
