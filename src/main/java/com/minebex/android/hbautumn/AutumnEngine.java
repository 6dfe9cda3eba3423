package com.minebex.android.hbautumn;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;

/**
 * A screen's template engine: it renders cells from the templates the server sends
 * (TemplateManager); destroyed with the screen.
 */
public class AutumnEngine {

    private Context context;

    private AutumnEngine(Context context) {
        this.context = context;
    }

    public void destroy() {
        context = null;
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
