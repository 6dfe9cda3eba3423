package com.minebex.android.hbautumn;

import android.content.Context;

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

    public static class HBAutumnBuilder {
        public AutumnEngine build(Context context) {
            return new AutumnEngine(context);
        }
    }
}
