package com.minebex.android.hbautumn.template;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
}
