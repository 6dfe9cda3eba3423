package com.valsaro.minebex.hbhotplugui.viewtype;

import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;

public interface ViewTypeRegister<T> {
    /**
     * 将 {@link ItemCell} 的类型与对应的 {@link ViewFactory} 注册
     *
     * @param itemCellType {@link ItemCell} 的类型
     * @param viewFactory  一个 View 的创建工厂
     */
    void register(Class<? extends ItemCell> itemCellType, ViewFactory viewFactory);

}
