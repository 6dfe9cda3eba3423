/*
 * Stand-in for the ColorTextView library (not served by a registry): a TextView that draws a
 * title after coloured tags. Only what the app calls: setTagsAndTitle(config, tagsJson, title).
 */
package library.colortextview.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorTextView extends TextView {

    /** How the tags are drawn. */
    public interface TagConfig {
        int tagTextSizePx();
    }

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the tags (a JSON array of {"body", "color", "bg_color"}; null for none), each in its
     * colours on its ground, then the title.
     */
    public void setTagsAndTitle(TagConfig config, String tagsJson, String title) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (tagsJson != null) {
            try {
                JSONArray tags = new JSONArray(tagsJson);
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    String body = tag.optString("body");
                    if (body.isEmpty()) {
                        continue;
                    }
                    int start = text.length();
                    text.append(' ').append(body).append(' ');
                    int end = text.length();
                    text.setSpan(new ForegroundColorSpan(parseColor(tag.optString("color"), Color.WHITE)), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new BackgroundColorSpan(parseColor(tag.optString("bg_color"), 0xFFFF4965)), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new AbsoluteSizeSpan(config.tagTextSizePx()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.append(' ');
                }
            } catch (JSONException ignored) {
                // tags that are no JSON array are not drawn
            }
        }
        if (title != null) {
            text.append(title);
        }
        setText(text);
    }

    private static int parseColor(String color, int fallback) {
        if (color == null || color.isEmpty()) {
            return fallback;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
