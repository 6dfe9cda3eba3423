/*
 * Stand-in for the autumn template renderer's engine (the renderer is not rebuilt): it draws a
 * template (a tree of nodes {"tag", "children", "data", "style", "onclick"}, the form the
 * engine's HtmlToJson gives) with a data object into plain views. A node with children is a
 * vertical LinearLayout of them (a row when its style says "flex-direction": "row"), an "img" or
 * "roundimg" leaf an ImageView showing the address in its data, any other leaf a TextView showing
 * its data (TextViewStyler's text and text style). "{{key}}" or "{{key.sub}}" in a leaf's data is
 * the bound data's value there.
 */
package com.minebex.android.hbautumn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minebex.android.hbautumn.style.TextViewStyler;
import com.minebex.android.hbautumn.template.TemplateManager;
import com.minebex.android.hbautumn.util.ImageLoaderProxy;
import com.valsaro.minebex.imageloader.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A screen's template engine: it renders cells from the templates the server sends
 * (TemplateManager); destroyed with the screen.
 */
public class AutumnEngine {

    private static final Pattern BINDING = Pattern.compile("\\{\\{\\s*([^}\\s]+)\\s*\\}\\}");

    static {
        // A template's images load through the app's image loader.
        ImageLoaderProxy.setLoader(new com.minebex.android.hbautumn.util.ImageLoader() {
            @Override
            public void load(ImageView view, String imageUrl) {
                ImageLoader.with(view.getContext()).load(imageUrl).into(view);
            }

            @Override
            public void load(View view, String imageUrl) {
                if (view instanceof ImageView) {
                    load((ImageView) view, imageUrl);
                }
            }
        });
    }

    private Context context;

    private AutumnEngine(Context context) {
        this.context = context;
    }

    public void destroy() {
        context = null;
    }

    public void release() {
        destroy();
    }

    /**
     * Templates by name, as a page hands them over; render finds them by that name.
     */
    public static void setGlobalData(JsonObject templates) {
        TemplateManager.getInstance().addTemplates(templates);
    }

    /**
     * The data a page's template is drawn with: the model's member named pageKey, else the whole
     * model.
     */
    public JsonObject parseModel(Object model, String pageKey) {
        JsonElement json = toJson(model);
        if (json.isJsonObject() && json.getAsJsonObject().has(pageKey)
                && json.getAsJsonObject().get(pageKey).isJsonObject()) {
            return json.getAsJsonObject().getAsJsonObject(pageKey);
        }
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /**
     * Draws the template named templateName with data in the placeholder's place.
     */
    public void render(EventListener listener, ViewStub placeholder, JsonObject data, String templateName) {
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        View view = createView(parent, templateName, data, listener);
        if (parent != null && view != null) {
            int index = parent.indexOfChild(placeholder);
            parent.removeViewInLayout(placeholder);
            parent.addView(view, index, placeholder.getLayoutParams() != null ? placeholder.getLayoutParams()
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View createView(ViewGroup parent, String templateName, Object data) {
        return createView(parent, templateName, data, null);
    }

    /**
     * The template named templateName drawn with data; null when no such template is known or the
     * engine is destroyed.
     */
    public View createView(ViewGroup parent, String templateName, Object data, EventListener listener) {
        JsonObject template = TemplateManager.getInstance().getTemplate(templateName);
        Context context = parent != null ? parent.getContext() : this.context;
        if (template == null || this.context == null) {
            return null;
        }
        return build(context, template, toJson(data), listener);
    }

    private View build(Context context, final JsonObject node, final JsonElement data, final EventListener listener) {
        String tag = string(node, "tag");
        JsonObject style = node.has("style") && node.get("style").isJsonObject() ? node.getAsJsonObject("style") : null;
        View view;
        if (node.has("children") && node.get("children").isJsonArray()) {
            LinearLayout group = new LinearLayout(context);
            group.setOrientation(style != null && "row".equals(string(style, "flex-direction"))
                    ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            for (JsonElement child : node.getAsJsonArray("children")) {
                if (child.isJsonObject()) {
                    group.addView(build(context, child.getAsJsonObject(), data, listener));
                }
            }
            view = group;
        } else if ("img".equals(tag) || "roundimg".equals(tag)) {
            ImageView image = new ImageView(context);
            ImageLoaderProxy.display(image, bind(string(node, "data"), data));
            view = image;
        } else {
            TextView text = new TextView(context);
            JsonObject bound = node.deepCopy();
            bound.addProperty("data", bind(string(node, "data"), data));
            TextViewStyler.applyText(text, bound, null);
            if (style != null) {
                TextViewStyler.applyTextStyle(text, style);
            }
            view = text;
        }
        if (listener != null && node.has("onclick")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEvent(v, data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
                }
            });
        }
        return view;
    }

    /** The text with each "{{path}}" replaced by the data's value at path ("" when it has none). */
    private static String bind(String text, JsonElement data) {
        Matcher matcher = BINDING.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            JsonElement value = data;
            for (String key : matcher.group(1).split("\\.")) {
                if (value != null && value.isJsonObject()) {
                    value = value.getAsJsonObject().get(key);
                } else if (value != null && value.isJsonArray() && key.matches("\\d+")
                        && Integer.parseInt(key) < value.getAsJsonArray().size()) {
                    value = value.getAsJsonArray().get(Integer.parseInt(key));
                } else {
                    value = null;
                }
            }
            String shown = value == null || value.isJsonNull() ? ""
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
            matcher.appendReplacement(out, Matcher.quoteReplacement(shown));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String string(JsonObject node, String key) {
        JsonElement value = node.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    /** The data as JSON: a Gson tree as it is, org.json and strings parsed, any other object by Gson. */
    static JsonElement toJson(Object data) {
        if (data == null) {
            return JsonNull.INSTANCE;
        }
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        if (data instanceof org.json.JSONObject || data instanceof org.json.JSONArray || data instanceof String) {
            try {
                return new JsonParser().parse(data.toString());
            } catch (RuntimeException e) {
                return JsonNull.INSTANCE;
            }
        }
        return new Gson().toJsonTree(data);
    }

    /**
     * Hears a tap on an element of a rendered template, with the element's data.
     */
    public interface EventListener {
        void onEvent(View view, JsonObject data);
    }

    public static class HBAutumnBuilder {
        public AutumnEngine build(Context context) {
            return new AutumnEngine(context);
        }
    }
}
