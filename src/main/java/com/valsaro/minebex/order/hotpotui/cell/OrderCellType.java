/*
 * Enumerates the order cell kinds, each pairing a numeric code with the string that arrives in a
 * cell's cell_type field. A static map resolves those strings back to constants. The map is filled
 * once when the enum class initializes, and getCellTypeByDesc reads it; OrderCellFactory calls
 * that method before its switch.
 */
package com.valsaro.minebex.order.hotpotui.cell;

import java.util.HashMap;
import java.util.Map;

public enum OrderCellType {
    UNKNOWN(0, "unknown"),
    ORDER_HEADER(1, "top"),
    ORDER_SHOP(2, "shop"),
    ORDER_PRODUCT(3, "product"),
    ORDER_SUMMARY(4, "summary"),
    ORDER_ACTIONS(5, "actions"),
    ORDER_IDENTITY(6, "oversea_identity"),
    ORDER_ASK_ALL(27, "minebex_trade_list_ask_all"),

    // 订单详情
    ORDER_DETAIL_ADDRESS(7, "trade_order_detail_address_view"),
    ORDER_DETAIL_BASEINFO(8, "trade_order_detail_order_base_info_view"),
    ORDER_DETAIL_BRAND_TITLE(9, "trade_order_detail_brand_info_view"),
    ORDER_DETAIL_CERTIFICATE(10, "trade_order_detail_card_certificate_view"),
    ORDER_DETAIL_COMPENSATION(11, "trade_order_detail_compensation_info_view"),
    ORDER_DETAIL_EXPENSE(12, "trade_order_detail_expense_list_item_view"),
    ORDER_DETAIL_GOTOSERVICE(13, "trade_order_detail_to_service_view"),
    ORDER_DETAIL_LINE(14, "card_line_view"),
    ORDER_DETAIL_PAYMENT(15, "trade_order_detail_real_payment_view"),
    ORDER_DETAIL_PRODUCT_ITEM(16, "trade_order_detail_product_info_list_item_view"),
    ORDER_DETAIL_SELLER_INFO(17, "trade_order_detail_seller_info_view"),
    ORDER_DETAIL_SHIPMENTS(18, "trade_order_detail_shipments_view"),
    ORDER_DETAIL_STATUS(19, "trade_order_detail_order_status_view"),

    ORDER_DETAIL_TRAVEL_COUPON_TITLE(20, "trade_order_detail_list_title_view"),
    ORDER_DETAIL_TRAVEL_ITEM(21, "trade_order_detail_list_view"),
    ORDER_DETAIL_TRAVEL_TITLE(22, "trade_order_detail_list_title_view"),
    ORDER_DETAIL_TRAVEL_PACKAGE(23, "trade_order_detail_travel_package_view"),
    ORDER_DETAIL_TRAVEL_PACKAGE_ITEM(24, "trade_order_detail_travel_package_list_item_view"),

    ORDER_DETAIL_COMPENSATION_INFO(25, "trade_order_detail_apply_compensation_info_view"),
    ORDER_DETAIL_SELLER_SERVICE(26, "trade_order_detail_to_seller_service_view"),

    ORDER_DETAIL_QINZI(28, "trade_order_detail_qinzi"),

    ORDER_DETAIL_COMPLAIN(29, "trade_order_detail_complain"),

    ORDER_DETAIL_TIP(30, "trade_order_detail_wiki_view"),

    ORDER_DETAIL_TERM_TIP(31, "trade_order_repayment_schedule");


    /**
     * Keyed by desc. Enum constructors run before static fields are set, so the map cannot be
     * filled from the constructor and is built in the static block below instead.
     */
    private static Map<String, OrderCellType> mDescCellTypeMap = new HashMap<String, OrderCellType>();

    static {
        for (OrderCellType cellType : OrderCellType.values()) {
            // HashMap.put overwrites, so if two constants share a desc, lookups return the one
            // declared later.
            mDescCellTypeMap.put(cellType.getDesc(), cellType);
        }
    }

    /**
     * code is stored for each constant, but lookups go by desc only.
     */
    private int code;
    private String desc;

    OrderCellType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Unmatched strings, including null (HashMap accepts a null key), come back as UNKNOWN rather
     * than null. For example, "shop" gives ORDER_SHOP and "shops" gives UNKNOWN.
     */
    public static OrderCellType getCellTypeByDesc(String cell_type) {
        OrderCellType cellType = mDescCellTypeMap.get(cell_type);
        if (cellType == null) {
            cellType = UNKNOWN;
        }
        return cellType;
    }

    public String getDesc() {
        return desc;
    }
}
