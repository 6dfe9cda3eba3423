/*
 * Wraps an engine built for each manager from a context; render clears the container, then adds
 * the drawn template when there is one.
 */
package com.minebex.android.hbautumn.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.minebex.android.hbautumn.AutumnEngine;

import java.util.Map;

/**
 * Draws a template with data into a container, in place of what it showed.
 */
public class AutumnManager {

    private final AutumnEngine engine;

    private AutumnManager(AutumnEngine engine) {
        this.engine = engine;
    }

    public void render(ViewGroup container, Map data, String templateName) {
        // Cleared first, so an unknown template leaves the container empty instead of showing
        // stale content.
        container.removeAllViews();
        View view = engine.createView(container, templateName, data);
        if (view != null) {
            container.addView(view);
        }
    }

    public void destroy() {
        // Releasing drops the engine's context, after which createView returns null and render
        // only empties containers.
        engine.release();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AutumnManager build() {
            return new AutumnManager(new AutumnEngine.HBAutumnBuilder().build(context));
        }
    }
}
