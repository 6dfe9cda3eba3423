/*
 * Lists the cart cell kinds, each with a numeric code and the description string sent as
 * "cell_type". A map built once when the class loads turns a description back into its constant,
 * and UNKNOWN covers anything without a match.
 */
package com.valsaro.minebex.cart.hotplugui.cell;

import java.util.HashMap;
import java.util.Map;

public enum CartCellType {

    UNKNOWN(0, "unknown"),
    CART_TOP(1, "top"),
    CART_TIP(2, "tips"),
    CART_SHOP(3, "shop"),
    CART_PRODUCT(4, "product"),
    CART_PRODUCT_PRE(5, "product_pre"),
    CART_PRODUCT_INVALID(6, "product_invalid"),
    CART_SUMMARY(7, "summary"),
    CART_ACTION(8, "action"),
    CART_FOOTER(9, "footer"),
    CART_COUPON(10, "coupon"),  //优惠券
    CART_OVERSEA_WARNING(11, "oversea_warning"),
    CART_TIP_MEMBER_CARD(12, "member_card_tips"),
    CART_PACK_CELL(13, "pack_sell"),    //混合出售的品类
    ;

    private int code;
    private String desc;

    /**
     * Filled from values() in the static block below and keyed by desc. Every desc is distinct, so
     * no constant overwrites another.
     */
    private static Map<String, CartCellType> mDescCellTypeMap = new HashMap<>();
    static {
        for (CartCellType type : values()) {
            mDescCellTypeMap.put(type.getDesc(), type);
        }
    }

    /**
     * The lookup is exact and case-sensitive: "tips" gives CART_TIP, while "Tips", "tip" or null
     * give UNKNOWN.
     */
    public static CartCellType getCellTypeByDesc(String desc) {
        CartCellType ret = mDescCellTypeMap.get(desc);
        return ret == null ? UNKNOWN : ret;
    }

    public String getDesc() {
        return desc;
    }

    CartCellType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
