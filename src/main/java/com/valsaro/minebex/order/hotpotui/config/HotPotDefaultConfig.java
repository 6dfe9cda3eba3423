package com.valsaro.minebex.order.hotpotui.config;

import android.view.View;

import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.BundleDividerLineCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BundleDividerViewHolder;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeRegister;
import com.valsaro.minebex.order.hotpotui.component.OrderDetailCellProcessor;

/**
 * What every order hot-plug page has: the gap between blocks of cells, and the processor that
 * puts it in.
 */
public class HotPotDefaultConfig implements HotPlugEngine.ComponentFactory, HotPlugEngine.ViewTypeProvider {

    @Override
    public Object create() {
        return new OrderDetailCellProcessor();
    }

    @Override
    public void registerViewTypes(ViewTypeRegister<View> register) {
        register.register(BundleDividerLineCell.class, new BundleDividerViewHolder.BundleDividerFactory());
    }
}
