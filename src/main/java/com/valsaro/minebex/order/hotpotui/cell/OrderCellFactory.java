/*
 * Turns one JSON cell description into the matching order ItemCell subclass. The string in
 * cell_type is resolved through OrderCellType.getCellTypeByDesc, and the resulting enum constant
 * picks a constructor in a switch; each constructor receives the whole JSON object. Strings with
 * no known mapping come back as UNKNOWN and are passed to the inherited createDefaultCell. Adding
 * a new cell kind needs both a constant in OrderCellType and a case here, since a constant without
 * a case also ends in the default branch.
 */
package com.valsaro.minebex.order.hotpotui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderAddressCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderBaseInfoCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderBrandTitleCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderCertificateCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderCompensationCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderCompensationInfoCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderComplainCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderExpenseCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderGotoServiceCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderLineCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderPaymentCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderProductItemCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderQinziCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderSellerInfoCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderSellerServiceCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderShipmentsCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderStatusCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderTravelCouponTitleCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderTravelItemCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderTravelPackageCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderTravelPackageItemCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderTravelTitleCell;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderYuErBaoTipCell;
import com.valsaro.minebex.utils.BaseCellFactory;

/**
 * The superclass supplies createDefaultCell, used for unrecognized types; the factory has no
 * instance state and is used only through the static createCell.
 */
public class OrderCellFactory extends BaseCellFactory{
    /**
     * 创建OrderCell为入口类，工厂方法。
     *
     * @param obj 含有 cell_type 字段的 JSON
     * @return 对应的 cell，obj 为 null 时返回 null
     */
    public static ItemCell createCell(JsonObject obj) {
        ItemCell cell = null;
        if (obj == null) return cell;

        // obj must carry a cell_type member holding a string, because get and getAsString are
        // called on it without a check. The lookup never yields null, which matters because
        // switching on a null enum throws NullPointerException. For example,
        // "trade_order_repayment_schedule" gives ORDER_DETAIL_TERM_TIP and so an OrderTermCell,
        // while "foo" gives UNKNOWN.
        OrderCellType cellType = OrderCellType.getCellTypeByDesc(obj.get("cell_type").getAsString());
        switch (cellType) {
            // These seven list types, and the term tip below, are built from classes in this
            // package; the other detail types come from the imported detail.cell package.
            case ORDER_HEADER:
                cell = new OrderHeaderCell(obj);
                break;
            case ORDER_SHOP:
                cell = new OrderShopCell(obj);
                break;
            case ORDER_PRODUCT:
                cell = new OrderProductCell(obj);
                break;
            case ORDER_SUMMARY:
                cell = new OrderSummaryCell(obj);
                break;
            case ORDER_ACTIONS:
                cell = new OrderActionCell(obj);
                break;
            // The constant and class names differ here: the oversea_identity type builds an
            // OrderCheckIDCardCell.
            case ORDER_IDENTITY:
                cell = new OrderCheckIDCardCell(obj);
                break;
            case ORDER_ASK_ALL:
                cell = new OrderAskAllCell(obj);
                break;

            // 订单详情分割线
            case ORDER_DETAIL_ADDRESS:
                cell = new OrderAddressCell(obj);
                break;
            case ORDER_DETAIL_BASEINFO:
                cell = new OrderBaseInfoCell(obj);
                break;
            case ORDER_DETAIL_BRAND_TITLE:
                cell = new OrderBrandTitleCell(obj);
                break;
            case ORDER_DETAIL_CERTIFICATE:
                cell = new OrderCertificateCell(obj);
                break;
            case ORDER_DETAIL_COMPENSATION:
                cell = new OrderCompensationCell(obj);
                break;
            case ORDER_DETAIL_EXPENSE:
                cell = new OrderExpenseCell(obj);
                break;
            case ORDER_DETAIL_GOTOSERVICE:
                cell = new OrderGotoServiceCell(obj);
                break;
            case ORDER_DETAIL_LINE:
                cell = new OrderLineCell(obj);
                break;
            case ORDER_DETAIL_PAYMENT:
                cell = new OrderPaymentCell(obj);
                break;
            case ORDER_DETAIL_PRODUCT_ITEM:
                cell = new OrderProductItemCell(obj);
                break;
            case ORDER_DETAIL_SELLER_INFO:
                cell = new OrderSellerInfoCell(obj);
                break;
            case ORDER_DETAIL_SHIPMENTS:
                cell = new OrderShipmentsCell(obj);
                break;
            case ORDER_DETAIL_STATUS:
                cell = new OrderStatusCell(obj);
                break;
            case ORDER_DETAIL_TRAVEL_COUPON_TITLE:
                cell = new OrderTravelCouponTitleCell(obj);
                break;
            case ORDER_DETAIL_TRAVEL_ITEM:
                cell = new OrderTravelItemCell(obj);
                break;
            case ORDER_DETAIL_TRAVEL_TITLE:
                cell = new OrderTravelTitleCell(obj);
                break;
            case ORDER_DETAIL_TRAVEL_PACKAGE:
                cell = new OrderTravelPackageCell(obj);
                break;
            case ORDER_DETAIL_TRAVEL_PACKAGE_ITEM:
                cell = new OrderTravelPackageItemCell(obj);
                break;
            case ORDER_DETAIL_COMPENSATION_INFO:
                cell = new OrderCompensationInfoCell(obj);
                break;
            case ORDER_DETAIL_SELLER_SERVICE:
                cell = new OrderSellerServiceCell(obj);
                break;
            case ORDER_DETAIL_QINZI:
                cell = new OrderQinziCell(obj);
                break;
            case ORDER_DETAIL_COMPLAIN:
                cell = new OrderComplainCell(obj);
                break;
            // ORDER_DETAIL_TIP, matched from trade_order_detail_wiki_view, builds
            // OrderYuErBaoTipCell, so search by the constant rather than the class name when
            // tracing this type.
            case ORDER_DETAIL_TIP:
                cell = new OrderYuErBaoTipCell(obj);
                break;
            // This is the only detail case built from this package; OrderTermHolder fills its view
            // by checking for OrderTermCell.
            case ORDER_DETAIL_TERM_TIP:
                cell = new OrderTermCell(obj);
                break;
            // Every other constant has its own case, so only UNKNOWN reaches this branch, and
            // UNKNOWN covers every cell_type string missing from the enum map.
            default:
                cell = createDefaultCell(obj);
                break;
        }
        return cell;
    }
}
