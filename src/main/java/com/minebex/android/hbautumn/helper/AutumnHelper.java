/*
 * Part of the stand-in for the autumn template renderer (see AutumnEngine): it draws a page's
 * template with its data off screen, through the engine's ShareImageManager.
 */
package com.minebex.android.hbautumn.helper;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.manager.ShareImageManager;
import com.minebex.android.hbautumn.util.JsonMapUtils;

import org.json.JSONObject;

public class AutumnHelper {

    private final ShareImageManager manager;

    public AutumnHelper(Activity activity) {
        manager = new ShareImageManager(activity, new AutumnEngine.HBAutumnBuilder().build(activity));
    }

    /**
     * Draws the template, kept under the name key, with data (render type type).
     */
    public void bindData(JSONObject template, JSONObject data, String key, int type) {
        if (template != null) {
            JsonObject templates = new JsonObject();
            templates.add(key, new JsonParser().parse(template.toString()));
            AutumnEngine.setGlobalData(templates);
        }
        manager.renderType = type;
        manager.render(key, JsonMapUtils.toMap(data));
    }

    /**
     * The bound data drawn, or null before bindData or when the template is unknown.
     */
    public Bitmap getBitmap() {
        return manager.getBitmap();
    }
}
