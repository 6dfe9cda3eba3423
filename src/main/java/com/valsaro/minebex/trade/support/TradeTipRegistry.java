/*
 * Static table from ad slot id to tip key, filled once at class load with two entries.
 */
package com.valsaro.minebex.trade.support;

import android.support.v4.util.SparseArrayCompat;

public class TradeTipRegistry {

    public static SparseArrayCompat<String> tipKeysById = new SparseArrayCompat<String>();

    static {
        // 等待发货页顶部banner
        tipKeysById.put(403, "shipping_top_banners");
        // 支付成功页广告位
        tipKeysById.put(348, "pay_success_tips");
    }

    /**
     * Shared zero-length array.
     */
    public static int[] emptyIds = new int[0];
}
