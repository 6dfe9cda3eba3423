package com.minebex.android.hbautumn.tag;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minebex.android.hbautumn.style.TextViewStyler;

import java.util.HashMap;
import java.util.Map;

/**
 * The tag stylers of the template elements: a text element's view gets the text styles.
 */
public class TagStylers {

    public static final TagStyler TEXT = new TagStyler() {
        @Override
        public void apply(View view, JsonObject style, JsonObject stylesheet) {
            if (view instanceof TextView) {
                TextViewStyler.applyTextStyle((TextView) view, style);
            }
        }
    };

    /** The styler of each tag. */
    public static class Registry {
        private static final Registry INSTANCE = new Registry();
        private final Map<String, TagStyler> stylers = new HashMap<>();

        private Registry() {
            stylers.put("text", TEXT);
        }

        public static Registry getInstance() {
            return INSTANCE;
        }

        /** The styler of tag, or null for a tag with no styles of its own. */
        public TagStyler get(String tag) {
            return tag == null ? null : stylers.get(tag);
        }
    }
}
