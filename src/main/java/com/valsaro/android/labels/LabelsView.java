/*
 * Fills the text from a JSON field each time label is called, replacing what was shown: a
 * primitive shows as its string, while an object shows each object entry of its tags array as the
 * Labeler's label plus a space, then its own text.
 */
package com.valsaro.android.labels;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A text with labels before it, from a cell's field: a plain string, or
 * {"text", "tags": [{"text", "color", "bg_color"}]}. A Labeler draws each label.
 */
public class LabelsView extends TextView {

    /** Draws one label. */
    public interface Labeler {
        CharSequence label(String text, String color, String bgColor);
    }

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void label(Labeler labeler, String field) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null field, a JSON array or JSON null leave the text empty.
        JsonElement element = field == null ? null : new JsonParser().parse(field);
        if (element != null && element.isJsonPrimitive()) {
            text.append(element.getAsString());
        } else if (element != null && element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("tags") && object.get("tags").isJsonArray()) {
                for (JsonElement tag : object.getAsJsonArray("tags")) {
                    if (tag.isJsonObject()) {
                        JsonObject parts = tag.getAsJsonObject();
                        // Missing or non-primitive label parts reach the labeler as null; for
                        // {"text":"Sale","tags":[{"text":"New"}]} it is called with ("New", null,
                        // null) and the text ends as that label, a space, then "Sale".
                        text.append(labeler.label(string(parts, "text"), string(parts, "color"),
                                string(parts, "bg_color"))).append(' ');
                    }
                }
            }
            String main = string(object, "text");
            if (main != null) {
                text.append(main);
            }
        }
        setText(text);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
