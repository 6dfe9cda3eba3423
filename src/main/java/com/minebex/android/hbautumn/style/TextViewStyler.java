/*
 * Applies text-related style keys from a JSON style object to a TextView and fills in its text.
 * applyTextStyle sets size, color, alignment, line limit, ellipsizing and the strikethrough and
 * underline flags. applyText chooses between plain text, HTML for type richtext, and a list of
 * children, each of which can take its size and color from class selectors resolved through
 * ViewStyler. Child styling depends on the text view's CSS class tags and on the root selector
 * object passed as jparent.
 */
package com.minebex.android.hbautumn.style;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.minebex.android.hbautumn.util.FontSizeParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * styler of textview
 */
public class TextViewStyler {

    /**
     * apply text style
     *
     * @param textView text view
     * @param json text style
     */
    public static void applyTextStyle(TextView textView, JsonObject json) {
        // A null or empty style leaves the view untouched, including its size and gravity, which
        // are otherwise always reset below.
        if (json == null || json.size() == 0) {
            return;
        }
        // Without font-size the text size is set to 12; a value such as "16px" has px removed
        // before parsing, and setTextSize treats the number as sp, giving 16 sp.
        int font_size = 12;
        String color = null;
        String align = null;
        if (json.has("font-size")) {
            font_size = FontSizeParser.toInt(json.get("font-size").getAsString().replaceAll("px", ""), 12);
        }
        if (json.has("color")) {
            color = json.get("color").getAsString();
        }
        if (json.has("text-align")) {
            align = json.get("text-align").getAsString();
        }

        // Limits the text to the given number of lines and ellipsizes at the end; a text-overflow
        // of clip removes the ellipsis again because it is handled afterwards.
        if (json.has("line-number")) {
            textView.setMaxLines(json.get("line-number").getAsInt());
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (json.has("strikethrough")) {//strikethrough
            // The flag is ORed into the existing paint flags so other flags survive; nothing in
            // this method clears strikethrough or underline once set.
            textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (json.has("underline")) {//underline
            textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if (json.has("text-overflow")) {
            if (TextUtils.equals(json.get("text-overflow").getAsString(), "clip")) {
                try {
                    textView.setEllipsize(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any text-overflow value other than clip ends the text in an ellipsis.
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        textView.setTextSize(font_size);
        applyGravity(textView, align);

        // An unparsable color string is logged and the previous text color is kept.
        if (!TextUtils.isEmpty(color)) {
            try {
                textView.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Drops the extra top and bottom font padding so the view's height follows the text lines.
        textView.setIncludeFontPadding(false);
    }

    /**
     * Missing or unrecognised alignment, inherit included, falls back to left and vertically
     * centred; center centres in both directions.
     */
    private static void applyGravity(TextView textView, String align) {
        if ("left".equals(align)) {
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if ("right".equals(align)) {
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else if ("center".equals(align)) {
            textView.setGravity(Gravity.CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        // For inherit on API 17 and above the text alignment is also set to inherit, on top of the
        // left gravity set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && "inherit".equals(align)) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
        }
    }

    /**
     * Sets the text defined in the json, either plain, html or styled children
     *
     * @param textView text view
     * @param json text style
     * @param jparent parent node
     */
    public static void applyText(TextView textView, JsonObject json, JsonObject jparent) {
        // A children array takes priority over data; otherwise data holds the whole text and type
        // richtext, in any letter case, marks it as HTML.
        if (json.has("children")) {
            applyRichChildren(textView, json, jparent);
        } else {
            String text = json.get("data").getAsString();
            if (json.has("type")
                    && json.get("type").getAsString().toLowerCase().equals("richtext")) {
                textView.setText(Html.fromHtml(text));
            } else {
                textView.setText(text);
            }
        }
    }

    private static void applyRichChildren(TextView textView, JsonObject json, JsonObject jparent) {
        // An absent or empty children array returns early and leaves the current text unchanged.
        JsonArray jarray = json.getAsJsonArray("children");
        if (jarray == null || jarray.size() == 0) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < jarray.size(); i++) {
            // Each child must be an object with data and class; a child with an empty class is
            // appended unstyled.
            JsonObject jchild = (JsonObject) jarray.get(i);
            String text = jchild.get("data").getAsString();
            String css = jchild.get("class").getAsString();
            SpannableString ss = new SpannableString(text);
            if (TextUtils.isEmpty(css)) {
                ssb.append(ss);
            } else {
                // getCssClasses builds a new list on every call, ending with the text view's own
                // class; appending the child class makes it the last entry, which every matching
                // selector must end with, so child selectors are scoped under the text view's
                // class chain.
                List cssList = ViewStyler.getCssClasses(textView);
                cssList.add(css);
                // With no inline style passed, the result is the best-matching selector's object,
                // or null when nothing matches.
                JsonObject jtemp = ViewStyler.mergeMatchingSelectors(cssList, jparent, null);
                if (jtemp != null && jtemp.has("font-size")) {
                    int font_size = FontSizeParser.toInt(jtemp.get("font-size").getAsString().replaceAll("px", ""), 12);
                    // The true flag makes the size device-independent pixels, and the span covers
                    // the child's whole text.
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(font_size, true);
                    ss.setSpan(absoluteSizeSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (jtemp != null && jtemp.has("color")) {
                    String color = jtemp.get("color").getAsString();
                    try {
                        ForegroundColorSpan foregroundColorSpan =
                                new ForegroundColorSpan(Color.parseColor(color));
                        ss.setSpan(
                                foregroundColorSpan,
                                0,
                                text.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                ssb.append(ss);
            }
        }
        textView.setText(ssb);
    }
}
