package com.valsaro.minebex.order.hotpotui.component;

import com.minebex.android.hbautumn.AutumnEngine;

/**
 * Gives the order cells the screen's template engine.
 */
public class AutumnTemplateComponent {

    public final AutumnEngine engine;

    public AutumnTemplateComponent(AutumnEngine engine) {
        this.engine = engine;
    }
}
