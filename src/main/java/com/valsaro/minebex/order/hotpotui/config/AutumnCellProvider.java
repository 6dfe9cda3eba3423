package com.valsaro.minebex.order.hotpotui.config;

import com.minebex.android.hbautumn.AutumnEngine;
import com.valsaro.minebex.order.hotpotui.component.AutumnTemplateComponent;

/**
 * Gives the order detail's cells the screen's template engine.
 */
public class AutumnCellProvider extends AutumnTemplateComponent {

    public AutumnCellProvider(AutumnEngine engine) {
        super(engine);
    }
}
