package com.valsaro.minebex.hbhotplugui.cell;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEventFactory;

/**
 * One row of a hot-plug list, built from a cell JSON {"cell_type", "cell_id", "bg_color",
 * "properties": {...}, "action": {...}}. Subclasses read their texts from properties; a field may
 * be a plain string or an object of parts (text, color, url...).
 */
public class ItemCell<T> {

    public String cellId;
    /** The row's background as 0xRRGGBB; -1 when the cell names none. */
    public int mBackgroundColor = -1;

    protected final JsonObject mRawJson;
    protected final JsonObject mFields;
    private final ClickEvent mClickEvent;
    /** The group the cell belongs to; null for a cell in no group. */
    private CellContainer mParent;

    public ItemCell(JsonObject json) {
        mRawJson = json == null ? new JsonObject() : json;
        mFields = mRawJson.has("properties") && mRawJson.get("properties").isJsonObject()
                ? mRawJson.getAsJsonObject("properties") : new JsonObject();
        if (mRawJson.has("cell_id") && mRawJson.get("cell_id").isJsonPrimitive()) {
            cellId = mRawJson.get("cell_id").getAsString();
        }
        if (mRawJson.has("bg_color") && mRawJson.get("bg_color").isJsonPrimitive()) {
            try {
                mBackgroundColor = Integer.parseInt(mRawJson.get("bg_color").getAsString().replace("#", ""), 16);
            } catch (NumberFormatException ignored) {
            }
        }
        mClickEvent = mRawJson.has("action") && mRawJson.get("action").isJsonObject()
                ? ClickEventFactory.create(mRawJson.getAsJsonObject("action")) : null;
    }

    public JsonElement getFieldElement(String key) {
        JsonElement element = mFields.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    public String getStringValueFromFields(String key) {
        JsonElement element = getFieldElement(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /**
     * The field's part named part when the field is an object, else the field itself.
     */
    public String getValueByStringOrObjectField(String key, String part) {
        return getValueByStringOrObjectField(key, part, true);
    }

    /**
     * As above; a field given as a plain string counts only when orString is true (a string field
     * has a text, but no color or url).
     */
    public String getValueByStringOrObjectField(String key, String part, boolean orString) {
        JsonElement element = getFieldElement(key);
        if (element == null) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return orString ? element.getAsString() : null;
        }
        if (element.isJsonObject()) {
            JsonElement value = element.getAsJsonObject().get(part);
            return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
        }
        return null;
    }

    /**
     * The field's rich (HTML) text: its part htmlPart when it is an object, else the field itself.
     */
    public String getHtmlStringValueFromFields(String key, String htmlPart) {
        return getValueByStringOrObjectField(key, htmlPart, true);
    }

    public JsonObject getJsonObjectFromFields(String key) {
        JsonElement element = getFieldElement(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public boolean isClickable() {
        return mClickEvent != null;
    }

    public ClickEvent getClickEvent() {
        return mClickEvent;
    }

    public CellContainer getParent() {
        return mParent;
    }

    public void setParent(CellContainer parent) {
        mParent = parent;
    }
}
