/*
 * Turns one cart JSON object into the matching ItemCell subclass. The "cell_type" string goes
 * through CartCellType.getCellTypeByDesc, and the switch calls that type's constructor with the
 * whole object, which then reads its own fields. A string the enum does not know comes back as
 * UNKNOWN and is handled by createDefaultCell from the base factory.
 */
package com.valsaro.minebex.cart.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.utils.BaseCellFactory;

public class CartCellFactory extends BaseCellFactory {

    /**
     * Returns null for a null object. Otherwise "cell_type" must be present and readable as a
     * string, because getAsString is called on it before any cell is built.
     */
    public static ItemCell createCell(JsonObject json) {
        if (json == null) return null;

        ItemCell ret;
        CartCellType type = CartCellType.getCellTypeByDesc(json.get("cell_type").getAsString());

        switch (type) {
            case CART_TOP:
                ret = new CartTopCell(json);
                break;
            case CART_TIP:
                ret = new CartTipCell(json);
                break;
            case CART_SHOP:
                ret = new CartShopCell(json);
                break;
            case CART_PRODUCT:
                ret = new CartProductCell(json);
                break;
            case CART_PRODUCT_PRE:
                ret = new CartProductPreCell(json);
                break;
            case CART_PRODUCT_INVALID:
                ret = new CartProductInvalidCell(json);
                break;
            case CART_COUPON:   //优惠券
                ret = new CartCouponCell(json);
                break;
            case CART_SUMMARY:
                ret = new CartSummaryCell(json);
                break;
            case CART_OVERSEA_WARNING:
                ret = new CartOverseaWarningCell(json);
                break;
            case CART_ACTION:
                ret = new CartActionCell(json);
                break;
            case CART_FOOTER:
                ret = new CartFooterCell(json);
                break;
            case CART_TIP_MEMBER_CARD:
                ret = new CartTipMemberCardCell(json);
                break;
            // For example {"cell_type":"pack_sell"} resolves to CART_PACK_CELL and builds a
            // CartPackSellCell.
            case CART_PACK_CELL:
                ret = new CartPackSellCell(json);
                break;
            // UNKNOWN reaches this branch, as does any constant without its own case.
            default:
                ret = createDefaultCell(json);
                break;
        }

        return ret;
    }
}
