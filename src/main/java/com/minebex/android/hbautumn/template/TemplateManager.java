package com.minebex.android.hbautumn.template;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The templates the server has sent, by name; a later one of the same name replaces it.
 */
public class TemplateManager {

    private static final TemplateManager INSTANCE = new TemplateManager();

    private final Map<String, JsonElement> templates = new HashMap<>();

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTemplates(JsonObject added) {
        for (Map.Entry<String, JsonElement> template : added.entrySet()) {
            templates.put(template.getKey(), template.getValue());
        }
    }

    public void updateTemplates(JsonObject added) {
        addTemplates(added);
    }

    /**
     * The template of that name (given as a JSON object or its text); null when there is none.
     */
    public synchronized JsonObject getTemplate(String name) {
        JsonElement template = name == null ? null : templates.get(name);
        if (template != null && template.isJsonPrimitive()) {
            try {
                template = new JsonParser().parse(template.getAsString());
            } catch (RuntimeException e) {
                return null;
            }
        }
        return template != null && template.isJsonObject() ? template.getAsJsonObject() : null;
    }

    /** All templates kept, by name. */
    public synchronized JsonObject getTemplates() {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, JsonElement> template : templates.entrySet()) {
            all.add(template.getKey(), template.getValue());
        }
        return all;
    }
}
