package com.valsaro.minebex.hbhotplugui.assemble;

import com.minebex.android.hbautumn.AutumnEngine;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.BundleDividerLineCell;
import com.valsaro.minebex.hbhotplugui.cell.HotPlugAutumnCell;
import com.valsaro.minebex.hbhotplugui.viewholder.AutumnViewHolder;
import com.valsaro.minebex.hbhotplugui.cell.ItemDividerLineCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BundleDividerViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ItemDividerViewHolder;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeRegister;

/**
 * A hot-plug component that registers the views of a screen's cell types; subclasses add their
 * own to the dividers every list has. The template engine, when given, draws template cells.
 */
public class CellRegistry implements HotPlugEngine.ViewTypeProvider {

    protected final AutumnEngine autumnEngine;

    public CellRegistry() {
        this(null);
    }

    public CellRegistry(AutumnEngine autumnEngine) {
        this.autumnEngine = autumnEngine;
    }

    @Override
    public void registerViewTypes(ViewTypeRegister register) {
        register.register(BundleDividerLineCell.class, new BundleDividerViewHolder.BundleDividerFactory());
        register.register(ItemDividerLineCell.class, new ItemDividerViewHolder.ItemDividerFactory());
        if (autumnEngine != null) {
            register.register(HotPlugAutumnCell.class, new AutumnViewHolder.AutumnFactory(autumnEngine));
        }
    }
}
