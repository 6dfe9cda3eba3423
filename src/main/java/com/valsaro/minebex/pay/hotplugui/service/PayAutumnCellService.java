package com.valsaro.minebex.pay.hotplugui.service;

import com.minebex.android.hbautumn.AutumnEngine;

/**
 * Gives the pay screens' cells the screen's template engine.
 */
public class PayAutumnCellService {

    public final AutumnEngine engine;

    public PayAutumnCellService(AutumnEngine engine) {
        this.engine = engine;
    }
}
