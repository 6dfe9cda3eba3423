package com.minebex.android.hbautumn.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.minebex.android.hbautumn.AutumnEngine;

import org.json.JSONObject;

/**
 * Draws a template with a page's data into a container, in place of what it showed.
 */
public class ViewGenerator {

    private final AutumnEngine engine;

    private ViewGenerator(AutumnEngine engine) {
        this.engine = engine;
    }

    public void render(ViewGroup container, JSONObject data, String templateName) {
        container.removeAllViews();
        View view = engine.createView(container, templateName, data);
        if (view != null) {
            container.addView(view);
        }
    }

    public static class Builder {
        private final Context context;
        /** The engine to draw with; a new one when none is given. */
        public AutumnEngine engine;

        public Builder(Context context) {
            this.context = context;
        }

        public ViewGenerator build() {
            return new ViewGenerator(engine != null ? engine : new AutumnEngine.HBAutumnBuilder().build(context));
        }
    }
}
