/*
 * Registers the view type for template cells (HotPlugAutumnCell), drawn through AutumnViewHolder
 * with the engine passed in.
 */
package com.valsaro.minebex.order.hotpotui.component;

import android.view.View;

import com.minebex.android.hbautumn.AutumnEngine;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.HotPlugAutumnCell;
import com.valsaro.minebex.hbhotplugui.viewholder.AutumnViewHolder;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeRegister;

/**
 * Gives the order cells the screen's template engine, which draws the template cells.
 */
public class AutumnTemplateComponent implements HotPlugEngine.ViewTypeProvider {

    public final AutumnEngine engine;

    public AutumnTemplateComponent(AutumnEngine engine) {
        this.engine = engine;
    }

    @Override
    public void registerViewTypes(ViewTypeRegister<View> register) {
        // With no engine, template cells get no view factory; the registration is skipped without
        // any error.
        if (engine != null) {
            register.register(HotPlugAutumnCell.class, new AutumnViewHolder.AutumnFactory(engine));
        }
    }
}
