/*
 * Each create() call builds a new AutumnTemplateComponent. Every component shares the single
 * AutumnEngine passed to the constructor, and the factory keeps no other state.
 */
package com.valsaro.minebex.order.hotpotui.factory;

import com.minebex.android.hbautumn.AutumnEngine;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.order.hotpotui.component.AutumnTemplateComponent;

/**
 * Hands the screen's template engine to the order cells.
 */
public class OrderCellFactory implements HotPlugEngine.ComponentFactory {
    private final AutumnEngine engine;

    public OrderCellFactory(AutumnEngine engine) {
        this.engine = engine;
    }

    @Override
    public Object create() {
        return new AutumnTemplateComponent(engine);
    }
}
