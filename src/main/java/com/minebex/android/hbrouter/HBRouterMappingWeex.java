/*
 * Registers WXDevActivity under two route strings, bb/base/weex and weex, which share one
 * HBExtraTypes with setTransfer(null), and then calls HBRouter.sort(); mapAction() registers
 * nothing.
 */
package com.minebex.android.hbrouter;

import com.minebex.android.hbrouter.annotations.Mapping;
import com.valsaro.minebex.compat.WXDevActivity;

@Mapping(name = "default")
public final class HBRouterMappingWeex {


    public static final void map() {
        HBExtraTypes types = new HBExtraTypes();
        types.setTransfer(null);
        HBRouter.map("bb/base/weex", WXDevActivity.class, types, false, "4.2.0", true, "", "");
        HBRouter.map("weex", WXDevActivity.class, types, false, "4.2.0", true, "", "");
        HBRouter.sort();
    }

    public static final void mapAction() {
    }
}
