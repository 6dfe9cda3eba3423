package com.minebex.android.hbautumn.storage;

import android.content.Context;

import com.google.gson.JsonObject;
import com.minebex.android.hbautumn.template.TemplateManager;

/**
 * The templates kept on the device, for a page whose answer brought none.
 */
public final class AutumnTemplateLoader {

    /**
     * {"templates": {name: template}}: the templates kept so far (name "" for all of them, else
     * only that one).
     */
    public static String loadTemplates(Context context, String name) {
        JsonObject all = TemplateManager.getInstance().getTemplates();
        JsonObject templates = new JsonObject();
        for (String key : all.keySet()) {
            if (name == null || name.isEmpty() || name.equals(key)) {
                templates.add(key, all.get(key));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("templates", templates);
        return answer.toString();
    }
}
